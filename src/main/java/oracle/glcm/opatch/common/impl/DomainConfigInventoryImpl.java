/*
 * Presents the patch and action inventories of one domain directory through the
 * DomainConfigInventory interface. Patch entries, per-phase statuses, deltas and action statuses
 * go to PatchConfigurationInvDAO, while named action records go to ActionConfigInventoryDAO. Phase
 * and status enums cross between the public types and the configinventory types by matching their
 * value() strings with fromValue. Records returned by the DAOs are copied into the inner entry
 * classes, which keep the copied fields from construction on. Both DAOs are built in the
 * constructor, so every method relies on that call having succeeded.
 */
package oracle.glcm.opatch.common.impl;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.glcm.opatch.common.api.DomainConfigInventory;
import oracle.glcm.opatch.common.api.DomainInventoryLoadingException;
import oracle.glcm.opatch.common.api.DomainInventoryUpdatingException;
import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.impl.configinventory.action.ActionConfigInventory;
import oracle.glcm.opatch.common.impl.configinventory.patch.ActionType;
import oracle.glcm.opatch.common.impl.configinventory.patch.PatchType;
import oracle.glcm.opatch.common.impl.configinventory.patch.PhaseTypeValue;
import oracle.glcm.opatch.common.impl.configinventory.patch.StatusValue;
import oracle.glcm.opatch.common.impl.dao.ActionConfigInventoryDAO;
import oracle.glcm.opatch.common.impl.dao.PatchConfigurationInvDAO;

public class DomainConfigInventoryImpl implements DomainConfigInventory {
    private final Logger logger = Logger.getLogger(this.getClass().getName());

    private ActionConfigInventoryDAO aciDAO = null;

    private PatchConfigurationInvDAO pciDAO = null;
    private String domainDir = null;

    /**
     * Both DAOs get the same directory, and the action DAO is built first, so if it throws, the
     * patch DAO is never created and no instance is returned.
     */
    protected DomainConfigInventoryImpl(String domainDirectory) throws FileNotFoundException,
            DomainInventoryLoadingException, DomainInventoryUpdatingException {
        aciDAO = new ActionConfigInventoryDAO(domainDirectory);
        pciDAO = new PatchConfigurationInvDAO(domainDirectory);
        domainDir = domainDirectory;
    }

    @Override
    public void createPatchEntries(List<Patch> patchList) throws DomainInventoryUpdatingException {
        pciDAO.createPatchEntries(patchList);
    }

    @Override
    public PatchInventoryEntry removePatchEntry(String patchId) throws DomainInventoryLoadingException,
            DomainInventoryUpdatingException {
        // The DAO result is always wrapped. A null from the DAO yields an entry with null id and
        // UPI and no phases rather than null, unlike removeEntry below.
        return new PatchInventoryEntryImpl(pciDAO.removePatchInventoryEntry(patchId));
    }

    @Override
    public List<PatchInventoryEntry> removePatchEntry(List<String> patchList) throws DomainInventoryLoadingException,
            DomainInventoryUpdatingException {
        List<PatchInventoryEntry> result = new ArrayList<PatchInventoryEntry>();
        // A null list gives an empty result. Ids are removed one by one in list order, and an
        // exception on a later id propagates, so the entries already collected for earlier ids are
        // not returned.
        if (patchList != null) {
            for(String id: patchList) {
                result.add(new PatchInventoryEntryImpl(pciDAO.removePatchInventoryEntry(id)));
            }
        }
        return result;
    }

    @Override
    public Status getPatchStatus(String patchId, PhaseType phase) throws DomainInventoryLoadingException {
        // The public phase is mapped to the DAO's phase by its string value, so a null phase
        // throws here before the DAO is consulted.
        PhaseTypeValue ptv = PhaseTypeValue.fromValue(phase.value());
        StatusValue sv = pciDAO.getPatchStatus(patchId, ptv);
        // The DAO status is converted back the same way, so this line needs a non-null status from
        // the DAO.
        return Status.fromValue(sv.value());
    }

    @Override
    public Map<String, Status> getPatchStatus(List<String> listPatchId, PhaseType phase)
            throws DomainInventoryLoadingException {
        Map<String, Status> result = new HashMap<String, Status>();
        // Each id triggers its own single-id lookup. Duplicate ids collapse into one map key, and
        // the list itself is not null-checked.
        for (String s : listPatchId) {
            result.put(s, getPatchStatus(s, phase));
        }
        return result;
    }

    @Override
    public PatchInventoryEntry getPatchInventoryEntry(String patchId) throws DomainInventoryLoadingException {
        // The DAO is queried twice: once to test for an entry and once to wrap it, so an absent id
        // returns null.
        if (pciDAO.getPatchInventoryEntry(patchId) != null) {
            return new PatchInventoryEntryImpl(pciDAO.getPatchInventoryEntry(patchId));
        }

        return null;
    }

    @Override
    public List<PatchInventoryEntry> getPatchInventoryEntries() throws DomainInventoryLoadingException {
        List<PatchInventoryEntry> result = new ArrayList<PatchInventoryEntry>();
        List<PatchType> ptList = pciDAO.getPatchInventoryEntries();
        // Assumes the DAO returns a list, possibly empty, never null. An empty inventory gives an
        // empty result.
        for (PatchType pt : ptList) {
            result.add(new PatchInventoryEntryImpl(pt));
        }
        return result;
    }

    @Override
    public List<Patch> getDelta(List<Patch> patchList, PhaseType phase) throws DomainInventoryLoadingException {
        return pciDAO.getDelta(patchList, PhaseTypeValue.fromValue(phase.value()));
    }

    @Override
    public void updateActionStatus(String actionID, String patchID, PhaseType phase, Status status)
            throws DomainInventoryLoadingException, DomainInventoryUpdatingException {
        // The interface takes the action id first, but the DAO takes the patch id first, so the
        // two ids are swapped when forwarding.
        pciDAO.updateActionStatus(patchID, actionID, PhaseTypeValue.fromValue(phase.value()),
                StatusValue.fromValue(status.value()));

    }

    @Override
    public void addEntry(String name, Date date, String actor) throws DomainInventoryUpdatingException {
        aciDAO.addEntry(name, date, actor);
    }

    @Override
    public ActionInventoryEntry removeEntry(String name) throws DomainInventoryLoadingException,
            DomainInventoryUpdatingException {
        // A null from the DAO, meaning no action entry has that name, is passed on as null.
        ActionConfigInventory.ActionInventoryEntry entry = aciDAO.removeEntry(name);
        if (entry != null) {
            return new ActionInventoryEntryImpl(entry);
        }
        return null;
    }

    @Override
    public ActionInventoryEntry getEntry(String name) throws DomainInventoryLoadingException {
        ActionConfigInventory.ActionInventoryEntry entry = aciDAO.getEntry(name);
        if (entry != null) {
            return new ActionInventoryEntryImpl(entry);
        }
        return null;
    }

    @Override
    public boolean entryExists(String name) throws DomainInventoryLoadingException {
        return aciDAO.entryExists(name);
    }

    @Override
    public List<ActionInventoryEntry> getEntries() throws DomainInventoryLoadingException {
        return getListActionInventoryEntry(aciDAO.getEntries());
    }

    /**
     * Wraps each DAO action record in order. The input list must not be null.
     */
    private List<ActionInventoryEntry> getListActionInventoryEntry(List<ActionConfigInventory.ActionInventoryEntry> list) {
        List<ActionInventoryEntry> result = new ArrayList<ActionInventoryEntry>();
        for (ActionConfigInventory.ActionInventoryEntry e : list) {
            result.add(new ActionInventoryEntryImpl(e));
        }

        return result;
    }

    /**
     * Copies name, date and actor from a DAO action record. A null record leaves all three null,
     * and the date stays the DAO's string form.
     */
    class ActionInventoryEntryImpl implements ActionInventoryEntry {
        private String name = null;
        private String date = null;
        private String actor = null;

        public ActionInventoryEntryImpl(ActionConfigInventory.ActionInventoryEntry ace) {
            if (ace != null) {
                this.name = ace.getName();
                this.date = ace.getDate();
                this.actor = ace.getActor();
            }
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDate() {
            return this.date;
        }

        @Override
        public String getActor() {
            return this.actor;
        }

        public String toString() {
            // For name n, date d and actor a this yields a newline, a tab, then "Action Entry
            // content: name:n, date:d, actor:a".
            return ("\n\tAction Entry content: " +
                    "name:" + this.getName() +
                    ", date:" + this.getDate() +
                    ", actor:" + this.getActor());
        }
    }

    /**
     * Copies a DAO patch record, converting each of its phases into a PhaseImpl. getPhases hands
     * out the internal list itself, so a caller's changes to it alter this entry.
     */
    class PatchInventoryEntryImpl implements PatchInventoryEntry {
        private String patchId = null;
        private String patchUpi = null;
        private List<Phase> listPhase = new ArrayList<Phase>();

        public PatchInventoryEntryImpl(PatchType pt) {
            if (pt != null) {
                this.patchId = pt.getId();
                this.patchUpi = pt.getUpi();
                // The configinventory PhaseType is written out in full because the simple name
                // PhaseType in this class means the public phase type used by the interface
                // methods.
                List<oracle.glcm.opatch.common.impl.configinventory.patch.PhaseType> phaseList = pt.getPhase();
                if (phaseList != null) {
                    for (oracle.glcm.opatch.common.impl.configinventory.patch.PhaseType phaseT : phaseList) {
                        listPhase.add(new PhaseImpl(phaseT));
                    }
                }
            }
        }

        @Override
        public String getPatchId() {
            return this.patchId;
        }

        @Override
        public String getPatchUpi() {
            return this.patchUpi;
        }

        @Override
        public List<Phase> getPhases() {
            return this.listPhase;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            // For id 1 and UPI 2 this begins with a newline then "Patch Id:1 Upi:2", followed by
            // each phase's own text in list order.
            sb.append("\nPatch Id:" + this.getPatchId() + " Upi:" + this.getPatchUpi());
            for (Phase p : this.listPhase) {
                sb.append(p.toString());
            }

            return sb.toString();
        }

        /**
         * Converts a DAO phase into the public Status and PhaseType by value string and wraps each
         * of its actions. setPatchStatus lets the held status be replaced after construction.
         */
        class PhaseImpl implements Phase {
            private Status status = null;
            private PhaseType phase = null;

            private List<ActionEntry> actionList = new ArrayList<ActionEntry>();

            public PhaseImpl(oracle.glcm.opatch.common.impl.configinventory.patch.PhaseType pt) {
                if (pt != null) {
                    // When the source is non-null, its patch status and type must both be present,
                    // since value() is called on each.
                    this.status = Status.fromValue(pt.getPatchStatus().value());
                    this.phase = PhaseType.fromValue(pt.getType().value());

                    List<ActionType> listAt = pt.getAction();
                    if (listAt != null) {
                        for (ActionType at : listAt) {
                            actionList.add(new ActionEntryImpl(at));
                        }
                    }
                }
            }

            @Override
            public PhaseType getPhaseType() {
                return this.phase;
            }

            @Override
            public Status getPatchStatus() {
                return this.status;
            }

            @Override
            public List<ActionEntry> getActionEntries() {
                return this.actionList;
            }

            public void setPatchStatus(Status status) {
                this.status = status;
            }

            public String toString() {
                StringBuffer sb = new StringBuffer();
                // Relies on the phase type and status set by the constructor from a non-null
                // source.
                sb.append(" \n\tContent of a phase: phaseType:" + this.getPhaseType().value()
                        + " phaseStatus:" + this.getPatchStatus().value());
                for (ActionEntry ae : this.getActionEntries()) {
                    sb.append(ae.toString());
                }
                return sb.toString();
            }
        }

        /**
         * Copies one action of a phase: its id, date string and status, the status converted to
         * the public Status by value.
         */
        class ActionEntryImpl implements Phase.ActionEntry {
            private String actionId = null;
            private String date = null;
            private Status status = null;

            public ActionEntryImpl(ActionType at) {
                if (at != null) {
                    this.actionId = at.getId();
                    this.date = at.getDate();
                    // A non-null action must carry a status, because value() is called on it here.
                    this.status = Status.fromValue(at.getActionStatus().value());
                }
            }

            @Override
            public String getActionId() {
                return this.actionId;
            }

            @Override
            public Status getActionStatus() {
                return this.status;
            }

            @Override
            public String getDate() {
                return this.date;
            }

            public String toString() {
                // Indented two tabs so actions nest under their phase line when a whole patch
                // entry is printed.
                return ("\n\t\tAction Entry: id:" + this.getActionId()
                        + " date:" + this.getDate() + " status:" + this.getActionStatus().value());
            }
        }
    }
}
