package oracle.glcm.opatch.common.api.install;

/**
 * What a patch does to a file of an Oracle home.
 */
public enum FileState
{
    ADDED,
    MODIFIED,
    REMOVED
}
