/*
 * Checked exception declared by Patch.cloneMetadata and PatchAutomation.saveToDir; it takes a
 * message alone or with a cause.
 */
package oracle.glcm.opatch.common.api;

public class PatchMetadataWritingException extends Exception {

    private static final long serialVersionUID = 1L;

    public PatchMetadataWritingException(String message) {
	super(message);
    }

    public PatchMetadataWritingException(String message, Throwable cause) {
	super(message, cause);
    }
}
