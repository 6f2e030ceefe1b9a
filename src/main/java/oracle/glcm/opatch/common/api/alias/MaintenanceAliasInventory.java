package oracle.glcm.opatch.common.api.alias;

import java.util.Collection;

/**
 * The maintenance aliases of an Oracle home.
 */
public interface MaintenanceAliasInventory
{
    Collection<MaintenanceAlias> getAllMaintenanceAliases();
}
