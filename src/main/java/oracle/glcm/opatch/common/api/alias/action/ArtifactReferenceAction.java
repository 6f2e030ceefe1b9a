package oracle.glcm.opatch.common.api.alias.action;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;

/**
 * An action on an artifact reference.
 */
public interface ArtifactReferenceAction extends Comparable<ArtifactReferenceAction>
{
    ArtifactReference getArtifactReference();

    ActionType getAction();

    /**
     * A builder for an {@link ArtifactReferenceAction}
     */
    interface Builder
    {
        ArtifactReferenceAction build();
    }
}
