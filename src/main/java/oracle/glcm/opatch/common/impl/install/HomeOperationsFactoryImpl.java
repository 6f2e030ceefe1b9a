package oracle.glcm.opatch.common.impl.install;

import oracle.glcm.opatch.common.api.PatchInstallException;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.HomeOperations;
import oracle.glcm.opatch.common.api.install.HomeOperationsFactory;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.glcm.opatch.common.api.install.VersionInfo;

/**
 * A factory to create new instances of {@link ComponentInfo}, {@link InventoryComponentInfo}, {@link VersionInfo} and
 * {@link PatchInfo}.
 */

public class HomeOperationsFactoryImpl extends HomeOperationsFactory
{

    /**
     * Returns a instance of the {@link ComponentInfo} class with the provided parameters. {@link ComponentInfo} objects are immutable and any
     * changes to them will require creating a new instance.
     * @param name Name of the component
     * @param version Version of the component
     * @param patchLevel Patch level of the component
     * @param refCount Reference count for the component
     * @return An instance of the {@link ComponentInfo} class
     */
    public ComponentInfo getComponentInfo(String name, String version, String patchLevel, int refCount)
    {
        return new ComponentInfoImpl(name, version, patchLevel, refCount);
    }

    /**
     * Returns an instance of the {@link ComponentInfo} class with the provided parameters and no reference count.
     */
    @Override
    public ComponentInfo getComponentInfo(String name, String version, String patchLevel)
    {
        return getComponentInfo(name, version, patchLevel, 0);
    }

    /**
     * Returns the operations on the Oracle home, over its patch inventory.
     */
    @Override
    public HomeOperations getHomeOperations(String oracleHome) throws PatchInstallException
    {
        return new HomeOperationsImpl(oracleHome);
    }

    /**
     * Returns an instance of the {@link InventoryComponentInfo} class with the provided parameters.
     * {@link InventoryComponentInfo} objects are immutable
     * and any changes to them will require creating a new instance.
     *
     * @param name Name of the component
     * @param version Version of the component
     * @param patchLevel Patch level of the component
     * @param action Action to be performed on the component
     * @param refCount Reference count for the component
     * @return An instance of the {@link InventoryComponentInfo} class
     */
    public InventoryComponentInfo getInventoryComponentInfo(String name,
                                                            String version,
                                                            String patchLevel,
                                                            InventoryComponentInfo.Action action,
                                                            int refCount)
    {
        return new InventoryComponentInfoImpl(name, version, patchLevel, action, refCount);
    }

    /**
     * Returns an instance of the {@link VersionInfo} class with the provided parameters. {@link VersionInfo} objects are
     * immutable and any changes to them will require creating a new instance.
     * @param version Version String
     * @param nextGen Next-generation flag of the version
     * @param cupSupported If {@code true} then the version is supported by CUP patching.
     * @return An instance of the {@link VersionInfo}
     */
    public VersionInfo getVersionInfo(String version, boolean nextGen, boolean cupSupported){
        return new VersionInfoImpl(version, nextGen, cupSupported);
    }

    /**
     * This method creates a {@link PatchInfo.Builder} to build a {@link PatchInfo}.
     *
     * @return A new instance of a {@link PatchInfo.Builder}.
     */
    @Override
    public PatchInfo.Builder getPatchInfoBuilder()
    {
        return PatchInfoImpl.builder();
    }
}
