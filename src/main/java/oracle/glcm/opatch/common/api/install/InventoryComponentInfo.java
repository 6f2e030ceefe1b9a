package oracle.glcm.opatch.common.api.install;

/**
 * An immutable component of an Oracle home's inventory, with the action to take on it.
 */
public interface InventoryComponentInfo extends ComponentInfo
{
    Action getAction();

    enum Action
    {
        ADD,
        REMOVE
    }
}
