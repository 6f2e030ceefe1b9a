package oracle.glcm.opatch.common.api;

/**
 * The result of checking a patch component against an Oracle home.
 */
public interface ComponentCheckResult {

    void setResult(Result result);

    Result getResult();
}
