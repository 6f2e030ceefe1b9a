package oracle.glcm.opatch.common.api;

import java.util.List;

import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasActionHolder;

/**
 * A patch, made from the metadata in its directory.
 */
public interface Patch {

    String getPatchId();

    String getPatchUpi();

    String getPatchDescription();

    List<PatchInventory> getPatchInventories();

    List<PatchInventory.Component> getComponents();

    List<MaintenanceAliasActionHolder> getMaintenanceAliasActionHolders();

    /**
     * Writes the patch's metadata files into the etc/config directory of dir.
     */
    void cloneMetadata(String dir) throws PatchMetadataWritingException;
}
