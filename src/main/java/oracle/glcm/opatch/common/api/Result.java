package oracle.glcm.opatch.common.api;

/**
 * What to do with a patch component.
 */
public enum Result {
    PROCESS_COMPONENT
}
