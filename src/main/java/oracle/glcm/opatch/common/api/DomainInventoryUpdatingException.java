/*
 * Checked exception declared by the domain inventory's changing methods; it takes a message alone,
 * or a message with its cause.
 */
package oracle.glcm.opatch.common.api;

public class DomainInventoryUpdatingException extends Exception {

    private static final long serialVersionUID = 1L;

    public DomainInventoryUpdatingException(String message) {
	super(message);
    }

    public DomainInventoryUpdatingException(String message, Throwable cause) {
	super(message, cause);
    }
}
