package oracle.glcm.opatch.common.api.alias.action;

/**
 * An action on an artifact mapped to the maintenance alias with the given key.
 */
public interface MappingAction extends ArtifactReferenceAction
{
    String getMaintenanceAliasKey();
}
