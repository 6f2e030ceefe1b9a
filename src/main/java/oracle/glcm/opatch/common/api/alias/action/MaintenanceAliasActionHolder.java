package oracle.glcm.opatch.common.api.alias.action;

import java.util.Set;

/**
 * The actions on maintenance aliases and on their mappings that a patch carries.
 */
public interface MaintenanceAliasActionHolder
{
    Set<MaintenanceAliasAction> getMaintenanceAliasActions();

    Set<MappingAction> getMappingActions();
}
