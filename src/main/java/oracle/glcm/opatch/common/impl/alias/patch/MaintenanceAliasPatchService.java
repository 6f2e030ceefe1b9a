/*
 * A singleton that reads and writes the maintenance alias patch file through JAXB. The records it
 * hands out wrap the live JAXB objects, so changes made through addPatchRec,
 * addMaintenanceAliasRec or addPatchUpi reach the file only when storeMaintenanceAliasPatch is
 * called with that record. Every method taking a MaintenanceAliasPatchRec casts it to this
 * service's implementation. Records must therefore come from this service's load or init methods,
 * and new patch and alias records from the builders of getMaintenanceAliasPatchBuilderFactory.
 */
package oracle.glcm.opatch.common.impl.alias.patch;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBException;

import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.api.alias.patch.MaintenanceAliasPatchBuilderFactory;
import oracle.glcm.opatch.common.api.alias.patch.MaintenanceAliasPatchRec;
import oracle.glcm.opatch.common.api.alias.patch.MaintenanceAliasRec;
import oracle.glcm.opatch.common.api.alias.patch.PatchRec;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * Reads and writes an Oracle home's maintenance_alias_patch.xml: the metadata patches applied to
 * the home and, for each maintenance alias they carry, the UPIs of those patches.
 */
public class MaintenanceAliasPatchService
{
  /**
   * An eager singleton; the service object itself holds no mutable state.
   */
  private static final MaintenanceAliasPatchService _instance = new MaintenanceAliasPatchService();

  private MaintenanceAliasPatchService()
  {
  }

  public static MaintenanceAliasPatchService getInstance()
  {
    return _instance;
  }

  /**
   * Writes an empty record into the file.
   */
  public void initMaintenanceAliasPatch(File file) throws MaintenanceAliasException
  {
    // Replaces any existing content of the file with an empty record.
    storeMaintenanceAliasPatch(new MaintenanceAliasPatchRecImpl(new MaintenanceAliasPatch()), file);
  }

  public MaintenanceAliasPatchRec loadMaintenanceAliasPatch(File file) throws MaintenanceAliasException
  {
    try {
      // No schema is passed to the load, and both read and parse errors are wrapped in
      // MaintenanceAliasException.
      return new MaintenanceAliasPatchRecImpl(JAXBUtils.load(MaintenanceAliasPatch.class, file, null));
    } catch (JAXBException | IOException e) {
      throw new MaintenanceAliasException("Failed to read " + file, e);
    }
  }

  public void storeMaintenanceAliasPatch(MaintenanceAliasPatchRec rec, File file) throws MaintenanceAliasException
  {
    try {
      // Only records from this service can be stored; any other implementation throws
      // ClassCastException.
      JAXBUtils.save(((MaintenanceAliasPatchRecImpl) rec)._xml, file);
    } catch (JAXBException e) {
      throw new MaintenanceAliasException("Failed to write " + file, e);
    }
  }

  public MaintenanceAliasPatchBuilderFactory getMaintenanceAliasPatchBuilderFactory()
  {
    // Returns a new stateless factory on each call.
    return new MaintenanceAliasPatchBuilderFactory()
    {
      @Override
      public PatchRec.Builder getPatchRecBuilder(String patchUpi)
      {
        return new PatchRecBuilder(patchUpi);
      }

      @Override
      public MaintenanceAliasRec.Builder getMaintenanceAliasRecBuilder(String maintenanceAliasKey)
      {
        return new MaintenanceAliasRecBuilder(maintenanceAliasKey);
      }
    };
  }

  /**
   * @return the record of the patch with the UPI, null when absent
   */
  public PatchRec retrievePatch(MaintenanceAliasPatchRec rec, String patchUpi)
  {
    // A linear scan that returns the first record with the UPI.
    for (PatchRecType patch : ((MaintenanceAliasPatchRecImpl) rec)._xml.getPatch()) {
      if (patch.getUpi().equals(patchUpi)) {
        return new PatchRecImpl(patch);
      }
    }
    return null;
  }

  /**
   * @return the records of the maintenance aliases whose keys are in maintenanceAliasKeys; their keys
   *         are removed from maintenanceAliasKeys, which keeps the keys that have no record yet
   */
  public Set<MaintenanceAliasRec> filterMaintenanceAlias(MaintenanceAliasPatchRec rec,
                                                         Set<String> maintenanceAliasKeys)
  {
    Set<MaintenanceAliasRec> result = new HashSet<MaintenanceAliasRec>();
    for (MaintenanceAliasRecType alias : ((MaintenanceAliasPatchRecImpl) rec)._xml.getMaintenanceAlias()) {
      // remove doubles as the membership test. Example: keys {A, B, C} against records for A and C
      // returns those two records and leaves {B}. If two records share a key, only the first is
      // returned, because the key is already gone.
      if (maintenanceAliasKeys.remove(alias.getMaintenanceAliasKey())) {
        result.add(new MaintenanceAliasRecImpl(alias));
      }
    }
    return result;
  }

  static class MaintenanceAliasPatchRecImpl implements MaintenanceAliasPatchRec
  {
    private final MaintenanceAliasPatch _xml;

    MaintenanceAliasPatchRecImpl(MaintenanceAliasPatch xml)
    {
      _xml = xml;
    }

    @Override
    public void addPatchRec(PatchRec patchRec)
    {
      // Appends without checking the UPI; if two records share a UPI, retrievePatch finds the
      // earlier one.
      _xml.getPatch().add(((PatchRecImpl) patchRec)._xml);
    }

    @Override
    public void addMaintenanceAliasRec(MaintenanceAliasRec maintenanceAliasRec)
    {
      _xml.getMaintenanceAlias().add(((MaintenanceAliasRecImpl) maintenanceAliasRec)._xml);
    }
  }

  static class PatchRecImpl implements PatchRec
  {
    private final PatchRecType _xml;

    PatchRecImpl(PatchRecType xml)
    {
      _xml = xml;
    }
  }

  static class PatchRecBuilder implements PatchRec.Builder
  {
    /**
     * Shared with every PatchRec this builder builds, so setters called after build still change
     * those records.
     */
    private final PatchRecType _xml = new PatchRecType();

    PatchRecBuilder(String patchUpi)
    {
      _xml.setUpi(patchUpi);
    }

    @Override
    public PatchRec.Builder setId(String id)
    {
      _xml.setId(id);
      return this;
    }

    @Override
    public PatchRec.Builder setPatchLocation(String patchLocation)
    {
      _xml.setPatchLocation(patchLocation);
      return this;
    }

    @Override
    public PatchRec.Builder setCreationTime(Date creationTime)
    {
      // Dates are stored as text formatted by JAXBUtils.
      _xml.setCreationTime(JAXBUtils.printDateTime(creationTime));
      return this;
    }

    @Override
    public PatchRec.Builder setApplicationTime(Date applicationTime)
    {
      _xml.setApplicationTime(JAXBUtils.printDateTime(applicationTime));
      return this;
    }

    @Override
    public PatchRec build()
    {
      return new PatchRecImpl(_xml);
    }
  }

  static class MaintenanceAliasRecImpl implements MaintenanceAliasRec
  {
    private final MaintenanceAliasRecType _xml;

    MaintenanceAliasRecImpl(MaintenanceAliasRecType xml)
    {
      _xml = xml;
    }

    @Override
    public void addPatchUpi(String patchUpi)
    {
      // Keeps the UPI list free of repeats; adding the same UPI a second time does nothing.
      if (!_xml.getPatchUpi().contains(patchUpi)) {
        _xml.getPatchUpi().add(patchUpi);
      }
    }
  }

  static class MaintenanceAliasRecBuilder implements MaintenanceAliasRec.Builder
  {
    private final MaintenanceAliasRecType _xml = new MaintenanceAliasRecType();

    MaintenanceAliasRecBuilder(String maintenanceAliasKey)
    {
      _xml.setMaintenanceAliasKey(maintenanceAliasKey);
    }

    @Override
    public MaintenanceAliasRec.Builder setPatchUpis(Set<String> patchUpis)
    {
      // Appends every UPI in the set's iteration order, without the duplicate check that
      // addPatchUpi makes.
      _xml.getPatchUpi().addAll(patchUpis);
      return this;
    }

    @Override
    public MaintenanceAliasRec build()
    {
      return new MaintenanceAliasRecImpl(_xml);
    }
  }
}
