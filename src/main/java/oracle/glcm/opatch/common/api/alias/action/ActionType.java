package oracle.glcm.opatch.common.api.alias.action;

/**
 * An action on a maintenance alias or on an artifact mapped to one.
 */
public enum ActionType
{
    ADD,
    UPDATE,
    DELETE
}
