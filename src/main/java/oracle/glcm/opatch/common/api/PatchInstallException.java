/*
 * Checked exception that PatchFastInstall.apply and HomeOperations declare; it takes a message,
 * optionally with its cause.
 */
package oracle.glcm.opatch.common.api;

public class PatchInstallException extends Exception {

    private static final long serialVersionUID = 1L;

    public PatchInstallException(String message) {
	super(message);
    }

    public PatchInstallException(String message, Throwable cause) {
	super(message, cause);
    }
}
