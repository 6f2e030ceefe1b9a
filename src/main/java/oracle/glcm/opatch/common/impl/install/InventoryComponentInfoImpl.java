/*
 * Adds an Action to the component fields of ComponentInfoImpl. Like its parent, all values are
 * fixed in the package-private constructor.
 */
package oracle.glcm.opatch.common.impl.install;

import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;

/**
 * An immutable implementation of {@link InventoryComponentInfo}.
 */
public class InventoryComponentInfoImpl extends ComponentInfoImpl implements InventoryComponentInfo
{
    private final Action _action;

    InventoryComponentInfoImpl(String name, String version, String patchLevel, Action action, int refCount)
    {
        // The parent takes refCount last, while here action comes before it.
        super(name, version, patchLevel, refCount);
        _action = action;
    }

    public Action getAction()
    {
        return _action;
    }
}
