/*
 * Works on the maintenance alias file at inventory/maintenance_alias_info.xml under an Oracle home
 * through one shared instance. It locates the file and can write a fresh, empty one. It also opens
 * a DAO over the file and hands out alias builders. Its validation checks the DAO's aliases for
 * repeated keys and, optionally, for a clash with a new alias. Failures surface as
 * MaintenanceAliasException.
 */
package oracle.glcm.opatch.common.helpers;

import com.oracle.xmlns.cie.glcm.patch.mai.MaintenanceAliasInfo;
import com.oracle.xmlns.cie.glcm.patch.mai.MaintenanceAliasType;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBException;

import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasBuilderFactory;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.impl.alias.MaintenanceAliasBuilderFactoryImpl;
import oracle.glcm.opatch.common.impl.dao.MaintenanceAliasInfoDAO;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * Finds, creates and checks the maintenance_alias_info.xml of an Oracle home.
 */
public class MaintenanceAliasInfoHelper
{
  /**
   * Relative to the Oracle home and built with the platform separator.
   */
  private static final String MAINTENANCE_ALIAS_INFO_XML =
      "inventory" + File.separator + "maintenance_alias_info.xml";

  /**
   * Created eagerly when the class loads and holding no state, so every caller shares it.
   */
  private static final MaintenanceAliasInfoHelper _instance = new MaintenanceAliasInfoHelper();

  private MaintenanceAliasInfoHelper()
  {
  }

  public static MaintenanceAliasInfoHelper getInstance()
  {
    return _instance;
  }

  public String getMaintenanceAliasInfoPath(String oracleHome)
  {
    // Plain concatenation: on Unix "/u01/oh" gives "/u01/oh/inventory/maintenance_alias_info.xml".
    // A home ending in a separator yields a doubled separator.
    return oracleHome + File.separator + MAINTENANCE_ALIAS_INFO_XML;
  }

  /**
   * Writes an empty maintenance alias info file into the Oracle home, making its directory.
   */
  public void initMaintenanceAliasInfoFile(String oracleHome) throws MaintenanceAliasException
  {
    String fileLoc = getMaintenanceAliasInfoPath(oracleHome);
    try {
      // Serialises a newly constructed, empty MaintenanceAliasInfo.
      JAXBUtils.save(new MaintenanceAliasInfo(), new File(fileLoc));
    } catch (JAXBException e) {
      // The JAXB failure is kept as the cause, and the message names the target path.
      throw new MaintenanceAliasException("Failed to create maintenance alias info file " + fileLoc, e);
    }
  }

  public MaintenanceAliasInfoDAO getMaintenanceAliasInfoDAO(String oracleHome) throws MaintenanceAliasException
  {
    // Each call makes a new DAO over the home's file.
    return new MaintenanceAliasInfoDAO(getMaintenanceAliasInfoPath(oracleHome), true);
  }

  public MaintenanceAliasBuilderFactory getMaintenanceAliasBuilderFactory()
  {
    return new MaintenanceAliasBuilderFactoryImpl();
  }

  /**
   * @throws MaintenanceAliasException when two maintenance aliases share a key
   */
  public void validatesMaintenanceAliases(MaintenanceAliasInfoDAO info) throws MaintenanceAliasException
  {
    // HashSet.add returns false for a key already seen. For the keys A, B, A, the third alias
    // throws with "Duplicate Maintenance Alias: A".
    Set<String> keys = new HashSet<String>();
    for (MaintenanceAliasType alias : info.getAliases()) {
      if (!keys.add(alias.getMaintenanceAliasKey())) {
        throw new MaintenanceAliasException("Duplicate Maintenance Alias: " + alias.getMaintenanceAliasKey());
      }
    }
  }

  /**
   * @throws MaintenanceAliasException when two maintenance aliases share a key, or when
   *           the key of the new maintenance alias is already there
   */
  public void validatesMaintenanceAliases(MaintenanceAliasInfoDAO info, MaintenanceAlias maintenanceAlias)
      throws MaintenanceAliasException
  {
    // Repeated keys are checked first, so a file with repeated keys fails with that message even
    // when the new key also clashes.
    validatesMaintenanceAliases(info);
    for (MaintenanceAliasType alias : info.getAliases()) {
      // Exact, case-sensitive match of each stored key against the new alias's key; the first
      // match stops the check.
      if (alias.getMaintenanceAliasKey().equals(maintenanceAlias.getMaintenanceAliasKey())) {
        throw new MaintenanceAliasException("Maintenance Alias already exists: " + alias.getMaintenanceAliasKey());
      }
    }
  }
}
