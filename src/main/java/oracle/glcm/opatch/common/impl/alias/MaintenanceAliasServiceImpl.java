package oracle.glcm.opatch.common.impl.alias;

import com.oracle.xmlns.cie.glcm.patch.mai.ArtifactRefType;
import com.oracle.xmlns.cie.glcm.patch.mai.MaintenanceAliasType;
import com.oracle.xmlns.cie.glcm.patch.mai.MappingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasService;
import oracle.glcm.opatch.common.helpers.MaintenanceAliasInfoHelper;
import oracle.glcm.opatch.common.impl.dao.MaintenanceAliasInfoDAO;

public class MaintenanceAliasServiceImpl implements MaintenanceAliasService
{
  private String _oracleHome;
  private MaintenanceAliasInfoDAO _info;

  /**
   * Constructor
   *
   * @param oracleHome
   *          Oracle Home
   *
   * @throws MaintenanceAliasException
   */
  public MaintenanceAliasServiceImpl(String oracleHome) throws MaintenanceAliasException
  {
    // The Oracle Home must already exist. Only the maintenance alias info file is created here
    // when it is missing.
    File oh = new File(oracleHome);
    if (!oh.exists()) {
      throw new MaintenanceAliasException("The Oracle Home: " + oracleHome + " does not exist.");
    }
    _oracleHome = oracleHome;

    // set the _info object
    if (new File(MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasInfoPath(_oracleHome)).exists()) {
      _info = MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasInfoDAO(_oracleHome);
    } else {// if the maintenance alias info file does not exist
      // The file is initialised first so that the DAO below always has a file to load.
      MaintenanceAliasInfoHelper.getInstance().initMaintenanceAliasInfoFile(_oracleHome);
      _info = MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasInfoDAO(_oracleHome);
    }
  }

  /**
   * Gets the Maintenance Alias Info object
   *
   * @return The Maintenance Alias Info Object
   */
  public MaintenanceAliasInfoDAO getMaintenanceAliasInfo()
  {
    // This returns the live DAO, so changes made through it are written by the next save().
    return _info;
  }

  /**
   * @see oracle.glcm.opatch.common.api.alias.MaintenanceAliasService.addMaintenanceAlias(MaintenanceAlias)
   */
  @Override
  public boolean addMaintenanceAlias(MaintenanceAlias maintenanceAlias) throws MaintenanceAliasException
  {
    // The interface methods never save. Callers must call save() to persist the change.
    return addMaintenanceAlias(maintenanceAlias, false);
  }

  /**
   * Adds the maintenance alias and its mapping, saving to file if "save" is true.
   */
  public boolean addMaintenanceAlias(MaintenanceAlias maintenanceAlias, boolean save) throws MaintenanceAliasException
  {

    // Validation is skipped when both aliases and mappings are empty, so the first alias added to
    // a fresh file is not validated.
    if (!_info.getAliases().isEmpty() || !_info.getMappings().isEmpty()) {
      // if the _info object is not empty, then re-validate
      MaintenanceAliasInfoHelper.getInstance().validatesMaintenanceAliases(_info, maintenanceAlias);
    }

    // add to the "Alias" object
    _info.addMainenanceAlias(maintenanceAlias.getProductFamily(), maintenanceAlias.getMaintenanceAliasKey(),
                             maintenanceAlias.getProduct(), maintenanceAlias.getBundleType(),
                             maintenanceAlias.getVersion(), maintenanceAlias.getTimestamp(),
                             maintenanceAlias.getPatchType(), maintenanceAlias.getPatchLevel());

    // add to the "Mapping" object
    List<ArtifactRefType> components = new ArrayList<ArtifactRefType>();
    List<ArtifactRefType> featuresets = new ArrayList<ArtifactRefType>();
    List<ArtifactRefType> distributions = new ArrayList<ArtifactRefType>();
    for (ArtifactReference ref : maintenanceAlias.getComponents()) {
      components.add(toArtifactRefType(ref));
    }
    for (ArtifactReference ref : maintenanceAlias.getFeatureSets()) {
      featuresets.add(toArtifactRefType(ref));
    }
    for (ArtifactReference ref : maintenanceAlias.getDistributions()) {
      distributions.add(toArtifactRefType(ref));
    }
    _info.addMapping(maintenanceAlias.getMaintenanceAliasKey(), components, featuresets, distributions);

    // if "save" is true, then call the save method
    if (save) {
      save();
    }

    // This always returns true. Failures come out only as a MaintenanceAliasException.
    return true;
  }

  /**
   * @see oracle.glcm.opatch.common.api.alias.MaintenanceAliasService.addMaintenanceAliasMapping(String, ArtifactReference)
   */
  @Override
  public boolean addMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping) throws MaintenanceAliasException
  {
    return addMaintenanceAliasMapping(maintenanceAliasKey, mapping, false);
  }

  /**
   * Adds the mapping to the given maintenance alias, saving to file if "save" is true.
   */
  public boolean addMaintenanceAliasMapping(MaintenanceAlias maintenanceAlias, ArtifactReference mapping, boolean save) throws MaintenanceAliasException
  {
    return addMaintenanceAliasMapping(maintenanceAlias.getMaintenanceAliasKey(), mapping, save);
  }

  /**
   * Adds the mapping to the maintenance alias with the given key, saving to file if "save" is true.
   */
  public boolean addMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping, boolean save) throws MaintenanceAliasException
  {
    // The mapping must be an ArtifactReferenceImpl, because its artifact type is read by a cast.
    // If no mapping entry has this key, nothing is added and false is returned, with no exception.
    // If several entries share the key, the result is that of the last one.
    boolean added = false;
    List<MappingType> mappings = _info.getMappings();

    // constract a ArtifactRefType instance from the mapping
    ArtifactRefType specifiedRefType = toArtifactRefType(mapping);
    // get ArtifactReferenceImpl have the Artifacttype field
    ArtifactReferenceImpl.ArtifactType artType = ((ArtifactReferenceImpl) mapping).getArtifactType();

    // start processing
    for (MappingType map : mappings) {
      if (map.getMaintenanceAliasKey().equals(maintenanceAliasKey)) {
        // add to MappingType object
        switch (artType) {
          case component:
            added = addArtifactToList(map.getComponent(), specifiedRefType);
            break;
          case featureSet:
            added = addArtifactToList(map.getFeatureSet(), specifiedRefType);
            break;
          case distribution:
            added = addArtifactToList(map.getDistribution(), specifiedRefType);
            break;
        }
      }
    }

    // if "save" is true, then call the save method
    if (added && save) save();

    return added;
  }

  /**
   * @see oracle.glcm.opatch.common.api.alias.MaintenanceAliasService.updateMaintenanceAlias(MaintenanceAlias)
   */
  @Override
  public boolean updateMaintenanceAlias(MaintenanceAlias maintenanceAlias) throws MaintenanceAliasException
  {
    return updateMaintenanceAlias(maintenanceAlias, false);
  }

  /**
   * Updates the maintenance alias with the same key, saving to file if "save" is true.
   */
  public boolean updateMaintenanceAlias(MaintenanceAlias maintenanceAlias, boolean save) throws MaintenanceAliasException
  {
    boolean updated = false;
    List<MaintenanceAliasType> aliases = _info.getAliases();

    // A null or empty alias list throws, but a non-empty list without this key returns false.
    if (aliases == null || aliases.isEmpty()) {
      throw new MaintenanceAliasException("Failed to update Maintenance Alias: " + maintenanceAlias.getMaintenanceAliasKey());
    } else {
      for (MaintenanceAliasType alias : aliases) {
        // Only the first alias with a matching key is updated. The key is written back unchanged,
        // so lookups by key still work.
        if (alias.getMaintenanceAliasKey().equals(maintenanceAlias.getMaintenanceAliasKey())) {
          alias.setProductFamily(maintenanceAlias.getProductFamily());
          alias.setMaintenanceAliasKey(maintenanceAlias.getMaintenanceAliasKey());
          alias.setProduct(maintenanceAlias.getProduct());
          alias.setBundleType(maintenanceAlias.getBundleType());
          alias.setVersion(maintenanceAlias.getVersion());
          alias.setTimestamp(maintenanceAlias.getTimestamp());
          alias.setPatchType(maintenanceAlias.getPatchType());
          alias.setPatchLevel(maintenanceAlias.getPatchLevel());

          updated = true;
          break;
        }
      }
    }

    // if "save" is true, then call the save method
    if (updated && save) {
      save();
    }

    return updated;
  }

  /**
   * @see oracle.glcm.opatch.common.api.alias.MaintenanceAliasService.updateMaintenanceAliasMapping(String, ArtifactReference)
   */
  @Override
  public boolean updateMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping) throws MaintenanceAliasException
  {
    return updateMaintenanceAliasMapping(maintenanceAliasKey, mapping, false);
  }

  /**
   * Moves the mapping to the given maintenance alias, saving to file if "save" is true.
   */
  public boolean updateMaintenanceAliasMapping(MaintenanceAlias maintenanceAlias, ArtifactReference mapping, boolean save) throws MaintenanceAliasException
  {
    return updateMaintenanceAliasMapping(maintenanceAlias.getMaintenanceAliasKey(), mapping, save);
  }

  /**
   * Moves the mapping to the maintenance alias with the given key, removing it from all other aliases,
   * saving to file if "save" is true.
   */
  public boolean updateMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping, boolean save) throws MaintenanceAliasException
  {
    boolean updated = false;
    List<MappingType> mappings = _info.getMappings();

    // This throws only when no mapping entry has the key. An alias that has mapping entries but
    // none for this artifact type still gets the artifact added.
    if (mappings == null || mappings.stream().noneMatch(map -> map.getMaintenanceAliasKey().equals(maintenanceAliasKey))) {
      throw new MaintenanceAliasException("Failed to update Maintenance Alias Mapping: " + mapping.toString());
    } else {
      // constract a ArtifactRefType instance from the mapping
      ArtifactRefType specifiedRefType = toArtifactRefType(mapping);
      // get ArtifactReferenceImpl have the Artifacttype field
      ArtifactReferenceImpl.ArtifactType artType = ((ArtifactReferenceImpl) mapping).getArtifactType();

      // start processing
      for (MappingType map : mappings) {
        if (map.getMaintenanceAliasKey().equals(maintenanceAliasKey)) {
          // add to MappingType object
          switch (artType) {
            case component:
              updated |= addArtifactToList(map.getComponent(), specifiedRefType);
              break;
            case featureSet:
              updated |= addArtifactToList(map.getFeatureSet(), specifiedRefType);
              break;
            case distribution:
              updated |= addArtifactToList(map.getDistribution(), specifiedRefType);
              break;
          }
        } else {// the key does not match
          // delete from MappingType object
          switch (artType) {
            case component:
              if (isContainedInList(map.getComponent(), specifiedRefType)) {
                updated |= deleteArtifactFromList(map.getComponent(), specifiedRefType);
              }
              break;
            case featureSet:
              if (isContainedInList(map.getFeatureSet(), specifiedRefType)) {
                updated |= deleteArtifactFromList(map.getFeatureSet(), specifiedRefType);
              }
              break;
            case distribution:
              if (isContainedInList(map.getDistribution(), specifiedRefType)) {
                updated |= deleteArtifactFromList(map.getDistribution(), specifiedRefType);
              }
              break;
          }
        }
      }
    }

    // if "save" is true, then call the save method
    if (updated && save) {
      save();
    }

    return updated;
  }

  /**
   * @see oracle.glcm.opatch.common.api.alias.MaintenanceAliasService.deleteMaintenanceAlias(MaintenanceAlias)
   */
  @Override
  public boolean deleteMaintenanceAlias(MaintenanceAlias maintenanceAlias) throws MaintenanceAliasException
  {
    return deleteMaintenanceAlias(maintenanceAlias, false);
  }

  /**
   * Deletes the maintenance alias with the same key, saving to file if "save" is true.
   */
  public boolean deleteMaintenanceAlias(MaintenanceAlias maintenanceAlias, boolean save) throws MaintenanceAliasException
  {
    boolean deleted = false;
    List<MaintenanceAliasType> aliases = _info.getAliases();

    // A null or empty alias list throws, but a list without this key returns false.
    if (aliases == null || aliases.isEmpty()) {
      throw new MaintenanceAliasException("Failed to delete Maintenance Alias: " + maintenanceAlias.getMaintenanceAliasKey());
    } else {
      // start to delete the MaintenanceAlias
      for (Iterator<MaintenanceAliasType> iter = aliases.iterator(); iter.hasNext();) {
        MaintenanceAliasType alias = iter.next();
        if (alias.getMaintenanceAliasKey().equals(maintenanceAlias.getMaintenanceAliasKey())) {
          // if found, then delete the alias
          iter.remove();
          deleted = true;
        }
      }
    }

    // if "save" is true, then call the save method
    if (deleted && save) {
      save();
    }

    return deleted;
  }

  /**
   * @see oracle.glcm.opatch.common.api.alias.MaintenanceAliasService.deleteMaintenanceAliasMapping(String, ArtifactReference)
   */
  @Override
  public boolean deleteMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping) throws MaintenanceAliasException
  {
    return deleteMaintenanceAliasMapping(maintenanceAliasKey, mapping, false);
  }

  /**
   * Deletes the mapping from the given maintenance alias, saving to file if "save" is true.
   */
  public boolean deleteMaintenanceAliasMapping(MaintenanceAlias maintenanceAlias, ArtifactReference mapping, boolean save) throws MaintenanceAliasException
  {
    return deleteMaintenanceAliasMapping(maintenanceAlias.getMaintenanceAliasKey(), mapping, save);
  }

  /**
   * Deletes the mapping from the maintenance alias with the given key, saving to file if "save" is true.
   */
  public boolean deleteMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping, boolean save) throws MaintenanceAliasException
  {
    boolean deleted = false;
    List<MappingType> mappings = _info.getMappings();

    // if the mappings is empty, then throw MaintenanceAliasException
    if (mappings == null || mappings.isEmpty()) {
      throw new MaintenanceAliasException("Failed to delete Maintenance Alias Mapping: " + mapping.toString());
    } else {
      // constract a ArtifactRefType instance from the mapping
      ArtifactRefType specifiedRefType = toArtifactRefType(mapping);
      // get ArtifactReferenceImpl have the Artifacttype field
      ArtifactReferenceImpl.ArtifactType artType = ((ArtifactReferenceImpl) mapping).getArtifactType();

      // start processing
      for (MappingType map : mappings) {
        // "deleted" is overwritten for each entry with this key, so the result reflects the last
        // matching entry.
        if (map.getMaintenanceAliasKey().equals(maintenanceAliasKey)) {
          // delete the artifact by its type(Component, FeatureSet, Distribution)
          switch (artType) {
            case component:
              deleted = deleteArtifactFromList(map.getComponent(), specifiedRefType);
              break;
            case featureSet:
              deleted = deleteArtifactFromList(map.getFeatureSet(), specifiedRefType);
              break;
            case distribution:
              deleted = deleteArtifactFromList(map.getDistribution(), specifiedRefType);
              break;
          }

        }
      }
    }

    // if "save" is true, then call the save method
    if (deleted && save) {
      save();
    }

    return deleted;
  }

  /**
   * Saves the maintenance alias info to its file.
   */
  public void save() throws MaintenanceAliasException
  {
    // This writes the whole in-memory state of _info, including any unsaved changes from earlier
    // calls made without save.
    _info.saveToFile();
  }

  /**
   * Only the name and version are copied. The artifact type is not kept in ArtifactRefType, so
   * callers read it separately.
   */
  private ArtifactRefType toArtifactRefType(ArtifactReference mapping)
  {
    ArtifactRefType refType = new ArtifactRefType();
    refType.setName(mapping.getName());
    refType.setVersion(mapping.getVersion());

    return refType;
  }

  /**
   * The list never gets a second copy of the same name and version. Returning false here means the
   * artifact was already present.
   */
  private boolean addArtifactToList(List<ArtifactRefType> list, ArtifactRefType artifactRef)
  {
    for (ArtifactRefType arti : list) {
      if (isSameArtifact(arti, artifactRef)) {
        return false;
      }
    }

    list.add(artifactRef);
    return true;
  }

  /**
   * This removes every matching entry, not only the first, and returns true if at least one was
   * removed.
   */
  private boolean deleteArtifactFromList(List<ArtifactRefType> list, ArtifactRefType artifactRef)
  {
    boolean isDeleted = false;
    for (Iterator<ArtifactRefType> iter = list.iterator(); iter.hasNext();) {
      ArtifactRefType item = iter.next();
      if (isSameArtifact(item, artifactRef)) {
        iter.remove();
        isDeleted = true;
      }
    }

    return isDeleted;
  }

  /**
   * This is used before a delete so that "updated" is only touched for lists that actually hold
   * the artifact.
   */
  private boolean isContainedInList(List<ArtifactRefType> list, ArtifactRefType artifactRef)
  {
    for (ArtifactRefType ar : list) {
      if (isSameArtifact(ar, artifactRef)) {
        return true;
      }
    }

    return false;
  }

  private boolean isSameArtifact(ArtifactRefType art1, ArtifactRefType art2)
  {
    boolean isSame = false;
    // Two references match on name and version only, both compared with equals. The artifact type
    // plays no part, so the caller must pick the list by type.
    if (art1.getName().equals(art2.getName()) && art1.getVersion().equals(art2.getVersion())) {
      isSame = true;
    }

    return isSame;
  }
}
