/*
 * Checked exception, always built with a message and a cause, that the domain inventory's lookup
 * methods declare.
 */
package oracle.glcm.opatch.common.api;

public class DomainInventoryLoadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public DomainInventoryLoadingException(String message, Throwable cause) {
	super(message, cause);
    }
}
