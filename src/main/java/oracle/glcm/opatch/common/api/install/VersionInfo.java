/*
 * Read-only version value with its next-gen and CUP-support flags.
 */
package oracle.glcm.opatch.common.api.install;

/**
 * An immutable version.
 */
public interface VersionInfo
{
    String getVersion();

    boolean isNextGen();

    boolean isCupSupported();
}
