package oracle.glcm.opatch.common.api.alias;

/**
 * A reference to an artifact (a component, a feature set or a distribution) by
 * name and version.
 */
public interface ArtifactReference
{
    String getName();

    String getVersion();

    /**
     * A builder for an {@link ArtifactReference}
     */
    interface Builder
    {
        ArtifactReference build();
    }
}
