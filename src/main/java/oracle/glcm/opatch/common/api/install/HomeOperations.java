package oracle.glcm.opatch.common.api.install;

import oracle.glcm.opatch.common.api.PatchInstallException;

/**
 * The operations on the patch inventory of an Oracle home.
 */
public interface HomeOperations
{
    /**
     * @throws PatchInstallException when the inventory already holds the patch's id or UPI
     */
    void processPatch(PatchInfo patchInfo) throws PatchInstallException;

    void addPatchToInventory(PatchInfo patchInfo);

    void saveInventory() throws PatchInstallException;
}
