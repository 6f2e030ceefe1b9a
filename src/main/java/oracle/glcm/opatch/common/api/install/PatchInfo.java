/*
 * The builder sets only the patch id, UPI, components, bug list, description and metadata flag.
 * The other getters (affected files, languages, prerequisites, superseded patches, applied date,
 * rollback, sub type, inventory components) have no setter in it. A built PatchInfo is handed to
 * HomeOperations, which checks it against the home's inventory and adds it.
 */
package oracle.glcm.opatch.common.api.install;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchSubType;

/**
 * A patch to install into an Oracle home, created through its {@link PatchInfo.Builder}.
 */
public interface PatchInfo
{
    String getPatchId();

    /**
     * HomeOperations.processPatch rejects the patch when the home's inventory already holds this
     * UPI or the patch id.
     */
    String getPatchUpi();

    PatchSubType getPatchSubType();

    /**
     * Keys each patch component to the result of checking it against the home.
     */
    Map<ComponentInfo, ComponentCheckResult> getPatchComponents();

    List<InventoryComponentInfo> getInventoryComponents();

    Map<FileState, List<File>> getAffectedFiles();

    boolean isRollBack();

    List<String> getBugList();

    String getDescription();

    List<String> getPreReqs();

    List<Locale> getLanguages();

    List<String> getSupersededPatches();

    Calendar getAppliedDate();

    /**
     * Set through Builder.metaDataPatch.
     */
    boolean isMetaDataPatch();

    /**
     * A builder for a {@link PatchInfo}
     */
    interface Builder
    {
        Builder patchId(String patchId);

        Builder patchUpi(String patchUpi);

        Builder patchComponents(Map<ComponentInfo, ComponentCheckResult> patchComponents);

        Builder bugList(List<String> bugList);

        Builder description(String description);

        Builder metaDataPatch(boolean metaDataPatch);

        PatchInfo build();
    }
}
