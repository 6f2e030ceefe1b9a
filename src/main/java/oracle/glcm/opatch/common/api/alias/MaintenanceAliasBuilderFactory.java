/*
 * The three reference builders take the same name and version and differ only in the kind of
 * artifact they stand for. That kind matches the three collections of MaintenanceAlias:
 * components, feature sets and distributions.
 */
package oracle.glcm.opatch.common.api.alias;

import java.util.Collection;

/**
 * Creates the builders of {@link ArtifactReference} and {@link MaintenanceAlias}.
 */
public interface MaintenanceAliasBuilderFactory
{
    ArtifactReference.Builder getComponentArtifactReferenceBuilder(String name, String version);

    ArtifactReference.Builder getFeatureSetArtifactReferenceBuilder(String name, String version);

    ArtifactReference.Builder getDistributionArtifactReferenceBuilder(String name, String version);

    /**
     * The patch level is not among the parameters; it is set afterwards through
     * MaintenanceAlias.Builder.setPatchLevel before build().
     */
    MaintenanceAlias.Builder getMaintenanceAliasBuilder(String productFamily,
                                                        String maintenanceAliasKey,
                                                        String product,
                                                        String bundleType,
                                                        String version,
                                                        String timestamp,
                                                        String patchType,
                                                        Collection<ArtifactReference> mapping);
}
