package oracle.glcm.opatch.common.impl.alias.action;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.action.ActionType;
import oracle.glcm.opatch.common.api.alias.action.ArtifactReferenceAction;
import oracle.glcm.opatch.common.api.alias.action.MappingAction;

/**
 * The implementation of the {@link ArtifactReferenceAction} interface
 */
public class ArtifactReferenceActionImpl implements MappingAction
{
    private ArtifactReference artifactReference;
    private ActionType action;
    private String maintenanceAliasKey;

    private ArtifactReferenceActionImpl(Builder builder)
    {
        this.maintenanceAliasKey = builder.maintenanceAliasKey;
        this.artifactReference = builder.artifactReference;
        this.action = builder.action;
    }

    @Override
    public ArtifactReference getArtifactReference()
    {
        return artifactReference;
    }

    @Override
    public ActionType getAction()
    {
        return action;
    }

    @Override
    public String getMaintenanceAliasKey()
    {
        return maintenanceAliasKey;
    }

    /**
     * A builder class implementation for the {@link ArtifactReferenceAction} interface
     */
    public static class Builder implements ArtifactReferenceAction.Builder
    {
        private ArtifactReference artifactReference;
        private ActionType action;
        private String maintenanceAliasKey;

        public Builder(String maintenanceAliasKey,
                       ArtifactReference artifactReference,
                       ActionType action)
        {
            this.maintenanceAliasKey = maintenanceAliasKey;
            this.artifactReference = artifactReference;
            this.action = action;
        }

        public ArtifactReferenceAction.Builder setArtifactReference(ArtifactReference artifactReference)
        {
            this.artifactReference = artifactReference;
            return this;
        }

        public ArtifactReferenceAction.Builder setAction(ActionType action)
        {
            this.action = action;
            return this;
        }

        @Override
        public ArtifactReferenceAction build()
        {
            return new ArtifactReferenceActionImpl(this);
        }
    }

    /**
     * Override hashCode() for object comparison.
     *
     * @return int hash code for this artifact reference action
     */
    @Override
    public int hashCode()
    {
        int result = 7;
        result = 31 * result + artifactReference.hashCode();
        result = 31 * result + action.hashCode();

        return result;
    }

    /**
     * Override equals() for object comparison.
     * @param obj another object to check equality
     * @return true if the two Objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ArtifactReferenceAction) {
            ArtifactReferenceAction artifactReferenceAction = (ArtifactReferenceAction) obj;
            return this.artifactReference.equals(artifactReferenceAction.getArtifactReference())
                    && this.action.equals(artifactReferenceAction.getAction());
        }

        return false;
    }

    /**
     * Override compareTo() for comparison. Orders by artifact name, then artifact version, then action.
     * @param o the artifact reference action to compare with
     * @return a negative, zero or positive value if this action is less than, equal to or greater than {@code o}
     */
    @Override
    public int compareTo(ArtifactReferenceAction o)
    {
        int result = artifactReference.getName().compareTo(o.getArtifactReference().getName());
        if (result == 0) {
            result = artifactReference.getVersion().compareTo(o.getArtifactReference().getVersion());
            if (result == 0) {
                result = action.compareTo(o.getAction());
            }
        }

        return result;
    }
}
