/*
 * Pairs a maintenance alias with the action type to apply to it. equals and hashCode are inherited
 * from Object, so two actions for the same alias and type are separate entries in a HashSet.
 */
package oracle.glcm.opatch.common.impl.alias.action;

import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.action.ActionType;
import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasAction;

/**
 * The implementation of the {@link MaintenanceAliasAction} interface
 */
public class MaintenanceAliasActionImpl implements MaintenanceAliasAction
{
    private final MaintenanceAlias maintenanceAlias;
    private final ActionType action;

    public MaintenanceAliasActionImpl(MaintenanceAlias maintenanceAlias, ActionType action)
    {
        this.maintenanceAlias = maintenanceAlias;
        this.action = action;
    }

    @Override
    public MaintenanceAlias getMaintenanceAlias()
    {
        return maintenanceAlias;
    }

    @Override
    public ActionType getAction()
    {
        return action;
    }
}
