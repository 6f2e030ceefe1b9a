/*
 * Hands out builders for artifact references and maintenance aliases, so code outside this package
 * can create them without the package-private constructors. The three artifact methods differ only
 * in the ArtifactType they fix. The alias method passes its arguments straight to the alias
 * builder and leaves the patch level to be set afterwards.
 */
package oracle.glcm.opatch.common.impl.alias;

import java.util.Collection;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasBuilderFactory;

/**
 * The implementation of the {@link MaintenanceAliasBuilderFactory} interface
 */
public class MaintenanceAliasBuilderFactoryImpl implements MaintenanceAliasBuilderFactory
{
  @Override
  public ArtifactReference.Builder getComponentArtifactReferenceBuilder(String name, String version)
  {
    // MaintenanceAliasImpl later filters on the type chosen here to split components, feature sets
    // and distributions.
    return new ArtifactReferenceImpl.Builder(ArtifactReferenceImpl.ArtifactType.component, name, version);
  }

  @Override
  public ArtifactReference.Builder getFeatureSetArtifactReferenceBuilder(String name, String version)
  {
    return new ArtifactReferenceImpl.Builder(ArtifactReferenceImpl.ArtifactType.featureSet, name, version);
  }

  @Override
  public ArtifactReference.Builder getDistributionArtifactReferenceBuilder(String name, String version)
  {
    return new ArtifactReferenceImpl.Builder(ArtifactReferenceImpl.ArtifactType.distribution, name, version);
  }

  @Override
  public MaintenanceAlias.Builder getMaintenanceAliasBuilder(String productFamily, String maintenanceAliasKey,
                                                             String product, String bundleType, String version,
                                                             String timestamp, String patchType,
                                                             Collection<ArtifactReference> mapping)
  {
    // The mapping collection is kept by reference. It must hold ArtifactReferenceImpl objects,
    // such as those made by the three methods above.
    return new MaintenanceAliasImpl.Builder(productFamily, maintenanceAliasKey, product, bundleType, version,
                                            timestamp, patchType, mapping);
  }
}
