package oracle.glcm.opatch.common.api.alias;

/**
 * Adds, updates and deletes the maintenance aliases of an Oracle home and the
 * artifacts mapped to them.
 */
public interface MaintenanceAliasService
{
    boolean addMaintenanceAlias(MaintenanceAlias maintenanceAlias) throws MaintenanceAliasException;

    boolean addMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping) throws MaintenanceAliasException;

    boolean updateMaintenanceAlias(MaintenanceAlias maintenanceAlias) throws MaintenanceAliasException;

    boolean updateMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping) throws MaintenanceAliasException;

    boolean deleteMaintenanceAlias(MaintenanceAlias maintenanceAlias) throws MaintenanceAliasException;

    boolean deleteMaintenanceAliasMapping(String maintenanceAliasKey, ArtifactReference mapping) throws MaintenanceAliasException;
}
