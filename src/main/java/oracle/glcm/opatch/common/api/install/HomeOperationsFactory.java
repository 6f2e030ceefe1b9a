package oracle.glcm.opatch.common.api.install;

import oracle.glcm.opatch.common.api.PatchInstallException;
import oracle.glcm.opatch.common.impl.install.HomeOperationsFactoryImpl;

/**
 * A factory of the operations on an Oracle home and of the values they take.
 */
public abstract class HomeOperationsFactory
{
    /**
     * @return the factory implementation
     */
    public static HomeOperationsFactory getInstance()
    {
        return new HomeOperationsFactoryImpl();
    }

    public abstract PatchInfo.Builder getPatchInfoBuilder();

    /**
     * @param oracleHome the Oracle home
     * @return the operations on the Oracle home, over its patch inventory
     * @throws PatchInstallException when the home's patch inventory can't be read
     */
    public abstract HomeOperations getHomeOperations(String oracleHome) throws PatchInstallException;

    public abstract ComponentInfo getComponentInfo(String name, String version, String patchLevel);
}
