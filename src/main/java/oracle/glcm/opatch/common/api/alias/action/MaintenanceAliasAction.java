package oracle.glcm.opatch.common.api.alias.action;

import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;

/**
 * An action on a maintenance alias.
 */
public interface MaintenanceAliasAction
{
    MaintenanceAlias getMaintenanceAlias();

    ActionType getAction();
}
