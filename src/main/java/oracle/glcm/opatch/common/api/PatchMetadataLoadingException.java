/*
 * Checked exception, always built with a message and a cause, that PatchFactoryImpl.createPatch
 * declares.
 */
package oracle.glcm.opatch.common.api;

public class PatchMetadataLoadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public PatchMetadataLoadingException(String message, Throwable cause) {
	super(message, cause);
    }
}
