/*
 * Holds one component's name, version, patch level and reference count. All four are set once in
 * the constructor and the getters return them unchanged.
 */
package oracle.glcm.opatch.common.impl.install;

import oracle.glcm.opatch.common.api.install.ComponentInfo;

/**
 * An immutable implementation of {@link ComponentInfo}.
 */
public class ComponentInfoImpl implements ComponentInfo
{
    private final String _name;
    private final String _version;
    private final String _patchLevel;
    private final int _refCount;

    /**
     * The constructor is package-private, so only code in this package creates instances. Values
     * are stored as given, with no null or range checks.
     */
    ComponentInfoImpl(String name, String version, String patchLevel, int refCount)
    {
        _name = name;
        _version = version;
        _patchLevel = patchLevel;
        _refCount = refCount;
    }

    public String getName()
    {
        return _name;
    }

    public String getVersion()
    {
        return _version;
    }

    public String getPatchLevel()
    {
        return _patchLevel;
    }

    public int getRefCount()
    {
        return _refCount;
    }
}
