package oracle.glcm.opatch.common.api.install;

/**
 * An immutable component of an Oracle home.
 */
public interface ComponentInfo
{
    String getName();

    String getVersion();

    String getPatchLevel();

    int getRefCount();
}
