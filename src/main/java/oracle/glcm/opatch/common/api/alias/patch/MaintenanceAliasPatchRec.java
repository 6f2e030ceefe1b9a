package oracle.glcm.opatch.common.api.alias.patch;

/**
 * The record of an Oracle home's metadata patches and of the maintenance aliases they carry.
 */
public interface MaintenanceAliasPatchRec
{
    void addPatchRec(PatchRec patchRec);

    void addMaintenanceAliasRec(MaintenanceAliasRec maintenanceAliasRec);
}
