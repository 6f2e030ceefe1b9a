/*
 * Loads the maintenance-alias records held by a MaintenanceAliasInfoDAO and answers lookups over
 * them. Each constructor obtains or receives that DAO and calls getAllAliases once, which joins
 * each alias record with its artifact mapping and builds MaintenanceAlias objects. The result is
 * cached in _allAliases, so later changes to the DAO are not reflected. Every query filters that
 * cached list: first by whether an alias has component, feature set or distribution references,
 * then by an equal reference or an equal alias.
 */
package oracle.glcm.opatch.common.impl.alias;

import com.oracle.xmlns.cie.glcm.patch.mai.ArtifactRefType;
import com.oracle.xmlns.cie.glcm.patch.mai.MaintenanceAliasType;
import com.oracle.xmlns.cie.glcm.patch.mai.MappingType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasBuilderFactory;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasInventory;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasService;
import oracle.glcm.opatch.common.helpers.MaintenanceAliasInfoHelper;
import oracle.glcm.opatch.common.impl.dao.MaintenanceAliasInfoDAO;

public class MaintenanceAliasInventoryImpl implements MaintenanceAliasInventory {

  private static final Logger _logger = Logger.getLogger(MaintenanceAliasInventoryImpl.class.getName());
  /**
   * Source records, kept so that the query methods can use it as their non-null guard.
   */
  private MaintenanceAliasInfoDAO _aliasInfo = null;
  /**
   * Snapshot built once in a constructor, returned directly by getAllMaintenanceAliases and
   * scanned by every filter method.
   */
  private Collection<MaintenanceAlias> _allAliases = null;
  
  /**
   * Resolves the alias info file under the given home, loads it, validates it, and only then
   * builds the cache, so an invalid file never yields a populated inventory.
   */
  public MaintenanceAliasInventoryImpl(String oracleHome) throws MaintenanceAliasException{
    String fileLoc = 
        MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasInfoPath(oracleHome);
    try {
      _aliasInfo = new MaintenanceAliasInfoDAO(fileLoc,true);
      MaintenanceAliasInfoHelper.getInstance().validatesMaintenanceAliases(_aliasInfo);
      this._allAliases = getAllAliases();
    } catch (MaintenanceAliasException e) {
      _logger.log(Level.FINE,e.getMessage());
      throw new MaintenanceAliasException(e.getMessage(),e);
    }
  }
  
  /**
   * Reuses the DAO already held by the service; the cast means any other MaintenanceAliasService
   * implementation fails with a ClassCastException, which this catch does not wrap.
   */
  public MaintenanceAliasInventoryImpl(MaintenanceAliasService service) throws MaintenanceAliasException {
    
    try {
      _aliasInfo=((MaintenanceAliasServiceImpl)service).getMaintenanceAliasInfo();
      MaintenanceAliasInfoHelper.getInstance().validatesMaintenanceAliases(_aliasInfo);
      this._allAliases = getAllAliases(); 
    } catch (MaintenanceAliasException e) {
      _logger.log(Level.FINE,e.getMessage());
      throw new MaintenanceAliasException(e.getMessage(),e);
    }
  }
  
  /**
   * Takes the DAO as given, with no validation call and no declared exception.
   */
  public MaintenanceAliasInventoryImpl(MaintenanceAliasInfoDAO aliasInfo) {
    _aliasInfo = aliasInfo;
    this._allAliases = getAllAliases();
  }

  /**
   * Turns each alias record into a MaintenanceAlias whose references come from the mapping entry
   * with the same key.
   */
  private Collection<MaintenanceAlias> getAllAliases() {
    ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
    // When the DAO holds no alias section, this falls back to an empty list, so the result is an
    // empty collection rather than null.
    List<MaintenanceAliasType> aliases = _aliasInfo.getMaintenanceAliases()!=null? _aliasInfo.getMaintenanceAliases().getMaintenanceAlias():new ArrayList<MaintenanceAliasType>();
    
    for (MaintenanceAliasType alias : aliases) {
      List<MappingType> mappings = _aliasInfo.getMaintenanceAliasArtifactsMapping().getMapping();
      List<ArtifactReference> mapping = new ArrayList<ArtifactReference>();
      // A fresh builder factory is fetched from the helper for each alias.
      MaintenanceAliasBuilderFactory builder = MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasBuilderFactory();
      for (MappingType mappingType : mappings) {
        // Mapping entries for other keys are skipped.
        if(  ! mappingType.getMaintenanceAliasKey().equals(alias.getMaintenanceAliasKey()))
          continue;
        // References are appended in a fixed order: components, then feature sets, then
        // distributions.
        for(ArtifactRefType component: mappingType.getComponent())
           mapping.add(builder.getComponentArtifactReferenceBuilder(component.getName(), component.getVersion()).build());
        for(ArtifactRefType featureset: mappingType.getFeatureSet())
            mapping.add(builder.getFeatureSetArtifactReferenceBuilder(featureset.getName(), featureset.getVersion()).build());
        for(ArtifactRefType distribution: mappingType.getDistribution())
          mapping.add(builder.getDistributionArtifactReferenceBuilder(distribution.getName(), distribution.getVersion()).build());
        // Only the first mapping entry with a matching key is used; an alias with no matching
        // entry gets an empty reference list.
        break;
      }
      // The patch level is set on the builder after the other fields and before build.
      maintenanceAliases.add(builder.getMaintenanceAliasBuilder(alias.getProductFamily(),alias.getMaintenanceAliasKey(),alias.getProduct(),alias.getBundleType(), alias.getVersion(), alias.getTimestamp(), alias.getPatchType(), mapping).setPatchLevel(alias.getPatchLevel()).build());
    }
    
    return maintenanceAliases;
  }
  
  @Override
  public Collection<MaintenanceAlias> getAllMaintenanceAliases() {
    return this._allAliases;
  }

  /**
   * Keeps only aliases with a non-empty component list; for example, if alias A has two components
   * and alias B has none, the result is [A].
   */
  public Collection<MaintenanceAlias> getAllComponentMaintenanceAliases() {
    if( _allAliases!=null){
      ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
      for(MaintenanceAlias alias: _allAliases){
        Collection<ArtifactReference> ref = alias.getComponents();
        if (ref !=null && !ref.isEmpty()) maintenanceAliases.add(alias);
      }
      return maintenanceAliases;
    }
    return null;
  }

  public Collection<MaintenanceAlias> getAllFeatureSetMaintenanceAliases() {
    if( _allAliases!=null){
      ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
      for(MaintenanceAlias alias: _allAliases){
        Collection<ArtifactReference> ref = alias.getFeatureSets();
        if (ref !=null && !ref.isEmpty()) maintenanceAliases.add(alias);
      }
      return maintenanceAliases;
    }
    return null;
  }

  /**
   * Same filter as the component version, applied to distributions; its guard tests _aliasInfo,
   * while the component and feature set versions test _allAliases.
   */
  public Collection<MaintenanceAlias> getAllDistributionMaintenanceAliases() {
    if( _aliasInfo!=null){
      ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
      for(MaintenanceAlias alias: _allAliases){
        Collection<ArtifactReference> ref = alias.getDistributions();
        if (ref !=null && !ref.isEmpty()) maintenanceAliases.add(alias);
      }
      return maintenanceAliases;
    }
    return null;
  }

  /**
   * Returns every component alias holding a reference equal to the argument, or an empty list if
   * none does.
   */
  public Collection<MaintenanceAlias> getComponentMainantenceAlias(
      ArtifactReference component) {
    if( _aliasInfo!=null){
      Collection<MaintenanceAlias> compMaintenanceAliases = getAllComponentMaintenanceAliases();
      ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
      for(MaintenanceAlias alias:compMaintenanceAliases){
        Collection<ArtifactReference> refs = alias.getComponents();
        for(ArtifactReference ref:refs){
          // An alias is added once for each equal reference, so if the same component appears
          // twice in one alias, that alias is listed twice.
          if(ref.equals(component)){
              maintenanceAliases.add(alias);
          }
            
        }
      }
      return maintenanceAliases;
    }
    return null;
  }

  /**
   * Same matching as the component lookup, applied to feature set references; the declared
   * exception is never thrown here.
   */
  public Collection<MaintenanceAlias> getFeatureSetMainantenceAlias(
      ArtifactReference featureSet) throws MaintenanceAliasException {
    if( _aliasInfo!=null){
      Collection<MaintenanceAlias> ftrMaintenanceAliases = getAllFeatureSetMaintenanceAliases();
      ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
      for(MaintenanceAlias alias:ftrMaintenanceAliases){
        Collection<ArtifactReference> refs = alias.getFeatureSets();
        for(ArtifactReference ref:refs){
          if(ref.equals(featureSet)){
              maintenanceAliases.add(alias);
          }
        }
      }
      return maintenanceAliases;
    }
    return null;
  }

  /**
   * Same matching over distribution references; an alias is added once for each equal reference it
   * holds.
   */
  public Collection<MaintenanceAlias> getDistributionMainantenceAlias(
      ArtifactReference distribution) throws MaintenanceAliasException {
    if( _aliasInfo!=null){
      Collection<MaintenanceAlias> distMaintenanceAliases = getAllDistributionMaintenanceAliases();
      ArrayList<MaintenanceAlias> maintenanceAliases = new ArrayList<MaintenanceAlias>();
      for(MaintenanceAlias alias:distMaintenanceAliases){
        Collection<ArtifactReference> refs = alias.getDistributions();
        for(ArtifactReference ref:refs){
          if(ref.equals(distribution)){
              maintenanceAliases.add(alias);
          }
        }
      }
      return maintenanceAliases;
    }
    return null;
  }

  /**
   * Gathers the components of each cached component alias equal to the argument into one list; if
   * no cached alias is equal, the result is empty rather than null.
   */
  public Collection<ArtifactReference> getComponents(MaintenanceAlias alias) {
    if( _aliasInfo!=null){
      Collection<MaintenanceAlias> compMaintenanceAliases = getAllComponentMaintenanceAliases();
      Collection<ArtifactReference> comps = new ArrayList<ArtifactReference>();
      for(MaintenanceAlias cAlias:compMaintenanceAliases){
        // Equality is decided by MaintenanceAlias.equals, so several cached aliases may match and
        // their lists are concatenated.
        if(alias.equals(cAlias)){
          comps.addAll(cAlias.getComponents());
        }
      }
      return comps;
    }
    return null;
  }
  
  /**
   * Same approach as getComponents, over feature sets; an alias with no feature sets is never in
   * the scanned list, so it yields an empty result.
   */
  public Collection<ArtifactReference> getFeatureSets(MaintenanceAlias alias) {
    if( _aliasInfo!=null){
      Collection<MaintenanceAlias> ftsMaintenanceAliases = getAllFeatureSetMaintenanceAliases();
      Collection<ArtifactReference> fts = new ArrayList<ArtifactReference>();
      for(MaintenanceAlias fAlias:ftsMaintenanceAliases){
        if(alias.equals(fAlias)){
          fts.addAll(fAlias.getFeatureSets());
        }
      }
      return fts;
    }
    return null;
  }

  /**
   * Same approach over distributions, scanning the list built by
   * getAllDistributionMaintenanceAliases.
   */
  public Collection<ArtifactReference> getDistributions(MaintenanceAlias alias) {
    if( _aliasInfo!=null){
      Collection<MaintenanceAlias> distMaintenanceAliases = getAllDistributionMaintenanceAliases();
      Collection<ArtifactReference> dist = new ArrayList<ArtifactReference>();
      for(MaintenanceAlias dAlias:distMaintenanceAliases){
        if(alias.equals(dAlias)){
          dist.addAll(dAlias.getDistributions());
        }
      }
      return dist;
    }
    return null;
  }

}
