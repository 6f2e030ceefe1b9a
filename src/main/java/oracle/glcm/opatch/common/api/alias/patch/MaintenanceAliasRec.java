package oracle.glcm.opatch.common.api.alias.patch;

import java.util.Set;

/**
 * The record of a maintenance alias and of the UPIs of the patches that carry it.
 */
public interface MaintenanceAliasRec
{
    void addPatchUpi(String patchUpi);

    /**
     * A builder for a {@link MaintenanceAliasRec}
     */
    interface Builder
    {
        Builder setPatchUpis(Set<String> patchUpis);

        MaintenanceAliasRec build();
    }
}
