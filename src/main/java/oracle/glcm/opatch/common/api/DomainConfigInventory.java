package oracle.glcm.opatch.common.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The patch and action inventory of a WebLogic domain.
 */
public interface DomainConfigInventory {

    /**
     * Adds an entry, with every phase not started, for each patch not in the inventory yet.
     */
    void createPatchEntries(List<Patch> patchList) throws DomainInventoryUpdatingException;

    PatchInventoryEntry removePatchEntry(String patchId) throws DomainInventoryLoadingException,
            DomainInventoryUpdatingException;

    List<PatchInventoryEntry> removePatchEntry(List<String> patchList) throws DomainInventoryLoadingException,
            DomainInventoryUpdatingException;

    /**
     * @return the status of the patch in the phase, not started for a patch not in the inventory
     */
    Status getPatchStatus(String patchId, PhaseType phase) throws DomainInventoryLoadingException;

    Map<String, Status> getPatchStatus(List<String> listPatchId, PhaseType phase)
            throws DomainInventoryLoadingException;

    PatchInventoryEntry getPatchInventoryEntry(String patchId) throws DomainInventoryLoadingException;

    List<PatchInventoryEntry> getPatchInventoryEntries() throws DomainInventoryLoadingException;

    /**
     * @return the patches of the list whose status in the phase is not success
     */
    List<Patch> getDelta(List<Patch> patchList, PhaseType phase) throws DomainInventoryLoadingException;

    /**
     * Sets the status of the action in the patch's phase; the phase takes the worst status of its actions.
     */
    void updateActionStatus(String actionID, String patchID, PhaseType phase, Status status)
            throws DomainInventoryLoadingException, DomainInventoryUpdatingException;

    void addEntry(String name, Date date, String actor) throws DomainInventoryUpdatingException;

    ActionInventoryEntry removeEntry(String name) throws DomainInventoryLoadingException,
            DomainInventoryUpdatingException;

    ActionInventoryEntry getEntry(String name) throws DomainInventoryLoadingException;

    boolean entryExists(String name) throws DomainInventoryLoadingException;

    List<ActionInventoryEntry> getEntries() throws DomainInventoryLoadingException;

    interface PatchInventoryEntry {
        String getPatchId();

        String getPatchUpi();

        List<Phase> getPhases();
    }

    interface Phase {
        PhaseType getPhaseType();

        Status getPatchStatus();

        List<ActionEntry> getActionEntries();

        interface ActionEntry {
            String getActionId();

            Status getActionStatus();

            String getDate();
        }
    }

    interface ActionInventoryEntry {
        String getName();

        String getDate();

        String getActor();
    }

    enum Status {
        NOT_STARTED("not-started"),
        SUCCESS("success"),
        FAILURE("failure");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        public static Status fromValue(String v) {
            for (Status c : values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }
    }

    enum PhaseType {
        PRE_PATCH_APPLICATION("pre-patch-application"),
        PATCH_APPLICATION("patch-application"),
        POST_PATCH_APPLICATION("post-patch-application");

        private final String value;

        PhaseType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        public static PhaseType fromValue(String v) {
            for (PhaseType c : values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }
    }
}
