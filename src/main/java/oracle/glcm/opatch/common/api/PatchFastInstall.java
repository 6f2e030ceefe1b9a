package oracle.glcm.opatch.common.api;

/**
 * Installs a metadata patch into an Oracle home.
 */
public interface PatchFastInstall {

    void apply(String oracleHome, Patch patch) throws PatchInstallException;
}
