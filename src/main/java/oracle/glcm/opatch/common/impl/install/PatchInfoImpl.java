/*
 * Holds the facts about one patch (ids, subtype, component check results, inventory components,
 * affected files grouped by state, bug and prerequisite lists, languages, superseded patches,
 * applied date and two flags) as an object with only getters. Callers get a fresh mutable builder
 * from builder(), chain any subset of its setters, each returning that same builder, and then call
 * build(). build() passes every builder field by position into the package-private constructor.
 * Fields never set arrive as null, or as false for the two booleans. Collections and the Calendar
 * are stored as the given references, not copied.
 */
package oracle.glcm.opatch.common.impl.install;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.FileState;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchInfo;

/**
 * A representation of a patch, created through its {@link PatchInfo.Builder}.
 */

public class PatchInfoImpl implements PatchInfo
{
    private String _patchId;
    private String _patchUpi;
    private PatchSubType _patchSubType;
    /**
     * Each patch component is keyed to its own check result, so one lookup gives a component's
     * outcome.
     */
    private Map<ComponentInfo, ComponentCheckResult> _patchComponents;
    private List<InventoryComponentInfo> _inventoryComponents;
    /**
     * Affected files are grouped by FileState, with one list of files per state.
     */
    private Map<FileState, List<File>> _affectedFiles;
    private boolean _rollback;
    private List<String> _bugList;
    private String _description;
    private List<String> _preReqs;
    private List<Locale> _languages;
    private List<String> _supersededPatches;
    /**
     * Calendar is mutable and kept by reference, so changes made through any other holder of it
     * show up here.
     */
    private Calendar _appliedDate;
    private boolean _metaDataPatch;

    /**
     * Package-private, so callers outside this package must go through the builder. bugList,
     * preReqs and supersededPatches are all List<String>, so swapping them here or in build()
     * still compiles and silently misplaces data.
     */
    PatchInfoImpl(String patchId,
                  String patchUpi,
                  PatchSubType patchSubType,
                  Map<ComponentInfo, ComponentCheckResult> patchComponents,
                  List<InventoryComponentInfo> inventoryComponents,
                  Map<FileState, List<File>> affectedFiles,
                  boolean rollback,
                  List<String> bugList,
                  String description,
                  List<String> preReqs,
                  List<Locale> languages,
                  List<String> supersededPatches,
                  Calendar appliedDate,
                  boolean metaDataPatch)

    {
        // Plain assignments with no null checks or copies: whatever the builder held, including
        // null, is stored unchanged.
        _patchId = patchId;
        _patchUpi = patchUpi;
        _patchSubType = patchSubType;
        _patchComponents = patchComponents;
        _inventoryComponents = inventoryComponents;
        _affectedFiles = affectedFiles;
        _rollback = rollback;
        _bugList = bugList;
        _description = description;
        _preReqs = preReqs;
        _languages = languages;
        _supersededPatches = supersededPatches;
        _appliedDate = appliedDate;
        _metaDataPatch = metaDataPatch;
    }

    public String getPatchId()
    {
        return _patchId;
    }

    public String getPatchUpi()
    {
        return _patchUpi;
    }

    public PatchSubType getPatchSubType()
    {
        return _patchSubType;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this patch's view too.
     */
    public Map<ComponentInfo, ComponentCheckResult> getPatchComponents()
    {
        return _patchComponents;
    }

    public List<InventoryComponentInfo> getInventoryComponents()
    {
        return _inventoryComponents;
    }

    public Map<FileState, List<File>> getAffectedFiles()
    {
        return _affectedFiles;
    }

    /**
     * False unless the builder's rollBack(true) was called, since unset booleans default to false.
     */
    public boolean isRollBack()
    {
        return _rollback;
    }

    public List<String> getBugList()
    {
        return _bugList;
    }

    public String getDescription()
    {
        return _description;
    }

    public List<String> getPreReqs()
    {
        return _preReqs;
    }

    public List<Locale> getLanguages()
    {
        return _languages;
    }

    public List<String> getSupersededPatches()
    {
        return _supersededPatches;
    }

    /**
     * Null when appliedDate was never set on the builder.
     */
    public Calendar getAppliedDate()
    {
        return _appliedDate;
    }

    public boolean isMetaDataPatch()
    {
        return _metaDataPatch;
    }

    /**
     * This method creates a {@link PatchInfo.Builder} to build a {@link PatchInfo}.
     *
     * @return A new instance of a {@link PatchInfo.Builder}.
     */
    public static PatchInfo.Builder builder()
    {
        // Each call creates a separate builder, so builders used for different patches never share
        // state.
        return new PatchInfoImpl.Builder();
    }

    /**
     * A builder class for the {@link PatchInfo}
     */
    static class Builder implements PatchInfo.Builder
    {
        /**
         * These fields start as null and the booleans as false. build() forwards them as they
         * stand, so an unset field becomes null or false in the result.
         */
        private String patchId;
        private String patchUpi;
        private PatchSubType patchSubType;
        private Map<ComponentInfo, ComponentCheckResult> patchComponents;
        private List<InventoryComponentInfo> inventoryComponents;
        private Map<FileState, List<File>> affectedFiles;
        private boolean rollBack;
        private List<String> bugList;
        private String description;
        private List<String> preReqs;
        private List<Locale> languages;
        private List<String> supersededPatches;
        private Calendar appliedDate;
        private boolean metaDataPatch;

        /**
         * Sets the patch id.
         *
         * @param patchId the patch id
         * @return {@link PatchInfo.Builder} with the patch id field set to {@code patchId}
         */
        @Override
        public PatchInfo.Builder patchId(String patchId)
        {
            // Setting a field again overwrites it, so the last call before build() wins. Returning
            // this lets calls be chained.
            this.patchId = patchId;
            return this;
        }

        /**
         * Sets the patch UPI.
         *
         * @param patchUpi the patch UPI
         * @return {@link PatchInfo.Builder} with the patch UPI field set to {@code patchUpi}
         */
        @Override
        public PatchInfo.Builder patchUpi(String patchUpi)
        {
            this.patchUpi = patchUpi;
            return this;
        }

        /**
         * Sets the patch subtype.
         *
         * @param patchSubType the patch subtype
         * @return {@link PatchInfo.Builder} with the patch subtype field set to {@code patchSubType}
         */
        public PatchInfo.Builder patchSubType(PatchSubType patchSubType)
        {
            this.patchSubType = patchSubType;
            return this;
        }

        /**
         * Sets patch components map. The map contains the patch component and the corresponding check result.
         *
         * @param patchComponents the patch components with their check results
         * @return {@link PatchInfo.Builder} with the patch components field set to {@code patchComponents}
         */
        @Override
        public PatchInfo.Builder patchComponents(Map<ComponentInfo, ComponentCheckResult> patchComponents)
        {
            // The map reference is kept, not copied, so the caller should not change it after
            // handing it over.
            this.patchComponents = patchComponents;
            return this;
        }

        public PatchInfo.Builder inventoryComponents(List<InventoryComponentInfo> inventoryComponents)
        {
            this.inventoryComponents = inventoryComponents;
            return this;
        }

        /**
         * The map is expected to hold one list of files for each FileState. Missing states are
         * simply absent keys.
         */
        public PatchInfo.Builder affectedFiles(Map<FileState, List<File>> affectedFiles)
        {
            this.affectedFiles = affectedFiles;
            return this;
        }

        /**
         * Stored as rollBack here but handed to the constructor's rollback parameter, read back
         * through isRollBack().
         */
        public PatchInfo.Builder rollBack(boolean rollBack)
        {
            this.rollBack = rollBack;
            return this;
        }

        @Override
        public PatchInfo.Builder bugList(List<String> bugList)
        {
            this.bugList = bugList;
            return this;
        }

        @Override
        public PatchInfo.Builder description(String description)
        {
            this.description = description;
            return this;
        }

        public PatchInfo.Builder preReqs(List<String> preReqs)
        {
            this.preReqs = preReqs;
            return this;
        }

        /**
         * Locales are kept in the order given. No deduplication is done.
         */
        public PatchInfo.Builder languages(List<Locale> languages)
        {
            this.languages = languages;
            return this;
        }

        public PatchInfo.Builder supersededPatches(List<String> supersededPatches)
        {
            this.supersededPatches = supersededPatches;
            return this;
        }

        /**
         * Null is accepted and gives a patch whose getAppliedDate() returns null.
         */
        public PatchInfo.Builder appliedDate(Calendar appliedDate)
        {
            this.appliedDate = appliedDate;
            return this;
        }

        @Override
        public PatchInfo.Builder metaDataPatch(boolean metaDataPatch)
        {
            this.metaDataPatch = metaDataPatch;
            return this;
        }

        @Override
        public PatchInfo build()
        {
            // Reads the builder's current fields, so one builder can build several patches.
            // Patches built from it share the same collection and Calendar references, and a later
            // setter call affects only patches built after it.
            return new PatchInfoImpl(patchId, patchUpi, patchSubType, patchComponents, inventoryComponents,
                    affectedFiles, rollBack, bugList, description, preReqs, languages, supersededPatches, appliedDate,
                    metaDataPatch);
        }
    }
}
