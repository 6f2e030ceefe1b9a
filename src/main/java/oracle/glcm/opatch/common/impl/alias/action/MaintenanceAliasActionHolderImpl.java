/*
 * Pairs a set of alias actions with a set of mapping actions, as PatchImpl does when it gathers a
 * patch's ADD actions.
 */
package oracle.glcm.opatch.common.impl.alias.action;

import java.util.Set;

import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasAction;
import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasActionHolder;
import oracle.glcm.opatch.common.api.alias.action.MappingAction;

/**
 * The implementation of the {@link MaintenanceAliasActionHolder} interface
 */
public class MaintenanceAliasActionHolderImpl implements MaintenanceAliasActionHolder
{
    private final Set<MaintenanceAliasAction> maintenanceAliasActions;
    private final Set<MappingAction> mappingActions;

    public MaintenanceAliasActionHolderImpl(Set<MaintenanceAliasAction> maintenanceAliasActions,
                                            Set<MappingAction> mappingActions)
    {
        // The sets are kept as given, not copied, and the getters return these same objects, so
        // changes made through either side are visible to both.
        this.maintenanceAliasActions = maintenanceAliasActions;
        this.mappingActions = mappingActions;
    }

    @Override
    public Set<MaintenanceAliasAction> getMaintenanceAliasActions()
    {
        return maintenanceAliasActions;
    }

    @Override
    public Set<MappingAction> getMappingActions()
    {
        return mappingActions;
    }
}
