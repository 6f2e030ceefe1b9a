package oracle.glcm.opatch.common.api.alias.patch;

/**
 * Creates the builders of {@link PatchRec} and {@link MaintenanceAliasRec}.
 */
public interface MaintenanceAliasPatchBuilderFactory
{
    PatchRec.Builder getPatchRecBuilder(String patchUpi);

    MaintenanceAliasRec.Builder getMaintenanceAliasRecBuilder(String maintenanceAliasKey);
}
