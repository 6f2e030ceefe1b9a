/*
 * Holds a version string and two flags, nextGen and cupSupported. All three are set once by the
 * package-private constructor and returned exactly as stored.
 */
package oracle.glcm.opatch.common.impl.install;

import oracle.glcm.opatch.common.api.install.VersionInfo;

/**
 * An immutable implementation of {@link VersionInfo}.
 */
public class VersionInfoImpl implements VersionInfo
{
    private final String _version;
    private final boolean _nextGen;
    private final boolean _cupSupported;

    VersionInfoImpl(String version, boolean nextGen, boolean cupSupported)
    {
        _version = version;
        _nextGen = nextGen;
        _cupSupported = cupSupported;
    }

    public String getVersion()
    {
        return _version;
    }

    public boolean isNextGen()
    {
        return _nextGen;
    }

    public boolean isCupSupported()
    {
        return _cupSupported;
    }
}
