package oracle.glcm.opatch.common.api.alias;

import java.util.Collection;

/**
 * A maintenance alias and the artifacts mapped to it.
 */
public interface MaintenanceAlias
{
    String getProductFamily();

    String getMaintenanceAliasKey();

    String getProduct();

    String getBundleType();

    String getVersion();

    String getTimestamp();

    String getPatchType();

    String getPatchLevel();

    Collection<ArtifactReference> getComponents();

    Collection<ArtifactReference> getFeatureSets();

    Collection<ArtifactReference> getDistributions();

    /**
     * A builder for a {@link MaintenanceAlias}
     */
    interface Builder
    {
        Builder setPatchLevel(String patchLevel);

        MaintenanceAlias build();
    }
}
