/*
 * Checked exception used by MaintenanceAliasService and MaintenanceAliasInfoHelper; it takes a
 * message, optionally with its cause.
 */
package oracle.glcm.opatch.common.api.alias;

public class MaintenanceAliasException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MaintenanceAliasException(String message)
    {
        super(message);
    }

    public MaintenanceAliasException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
