/*
 * Tracks, for one domain, each patch's status in every phase and the actions behind it, kept in
 * the patch config inventory file loaded by the base class. createPatchEntries seeds patches with
 * every phase not started. updateActionStatus records one action's outcome and recomputes its
 * phase status as the worst of its actions. getPatchStatus and getDelta read these statuses to
 * pick the patches still pending in a phase. Each method that changes the inventory writes the
 * file before returning.
 */
package oracle.glcm.opatch.common.impl.dao;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import oracle.glcm.opatch.common.api.DomainInventoryLoadingException;
import oracle.glcm.opatch.common.api.DomainInventoryUpdatingException;
import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.impl.configinventory.patch.ActionType;
import oracle.glcm.opatch.common.impl.configinventory.patch.PatchConfigInventory;
import oracle.glcm.opatch.common.impl.configinventory.patch.PatchType;
import oracle.glcm.opatch.common.impl.configinventory.patch.PhaseType;
import oracle.glcm.opatch.common.impl.configinventory.patch.PhaseTypeValue;
import oracle.glcm.opatch.common.impl.configinventory.patch.StatusValue;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * The patches of a domain, with their status and actions in each phase, kept in
 * its init-info/patch-config-inventory.xml.
 */
public class PatchConfigurationInvDAO extends DomainInventoryDAO<PatchConfigInventory> {
    private static final String PATCH_CONFIG_INVENTORY_XML = "patch-config-inventory.xml";

    /** The statuses from the best to the worst. */
    private static final List<StatusValue> STATUS_ORDER =
            Arrays.asList(StatusValue.SUCCESS, StatusValue.NOT_STARTED, StatusValue.FAILURE);

    public PatchConfigurationInvDAO(String domainDir) throws FileNotFoundException,
            DomainInventoryLoadingException, DomainInventoryUpdatingException {
        super(domainDir, PATCH_CONFIG_INVENTORY_XML, PatchConfigInventory.class, PatchConfigInventory::new);
    }

    /**
     * Adds each patch not in the inventory yet, with every phase not started.
     */
    public void createPatchEntries(List<Patch> patchList) throws DomainInventoryUpdatingException {
        for (Patch patch : patchList) {
            // Patches are keyed by id, so a patch already present keeps its phases and statuses. A
            // repeated id later in the same list is skipped too, because the first one was already
            // added.
            if (getPatchInventoryEntry(patch.getPatchId()) == null) {
                PatchType entry = new PatchType();
                entry.setId(patch.getPatchId());
                entry.setUpi(patch.getPatchUpi());
                // One phase for each PhaseTypeValue constant.
                for (PhaseTypeValue type : PhaseTypeValue.values()) {
                    PhaseType phase = new PhaseType();
                    phase.setType(type);
                    phase.setPatchStatus(StatusValue.NOT_STARTED);
                    entry.getPhase().add(phase);
                }
                getPatchInventoryEntries().add(entry);
            }
        }
        // Writes even when nothing was added, for example when the list is empty.
        save();
    }

    /**
     * @return the removed entry, null when absent
     */
    public PatchType removePatchInventoryEntry(String patchId) throws DomainInventoryUpdatingException {
        PatchType entry = getPatchInventoryEntry(patchId);
        if (entry != null) {
            getPatchInventoryEntries().remove(entry);
            save();
        }
        return entry;
    }

    /**
     * @return the status of the patch in the phase, not started for a patch not in the inventory
     */
    public StatusValue getPatchStatus(String patchId, PhaseTypeValue phaseType) {
        PhaseType phase = getPhase(getPatchInventoryEntry(patchId), phaseType);
        // Covers both a patch with no entry and an entry that lacks this phase.
        return phase == null ? StatusValue.NOT_STARTED : phase.getPatchStatus();
    }

    /**
     * @return the entry, null when absent
     */
    public PatchType getPatchInventoryEntry(String patchId) {
        for (PatchType entry : getPatchInventoryEntries()) {
            if (entry.getId().equals(patchId)) {
                return entry;
            }
        }
        return null;
    }

    public List<PatchType> getPatchInventoryEntries() {
        return inventory.getPatch();
    }

    /**
     * @return the patches of the list whose status in the phase is not success
     */
    public List<Patch> getDelta(List<Patch> patchList, PhaseTypeValue phaseType) {
        List<Patch> result = new ArrayList<Patch>();
        for (Patch patch : patchList) {
            // Keeps failed, not-started and unknown patches, in the list's order.
            if (getPatchStatus(patch.getPatchId(), phaseType) != StatusValue.SUCCESS) {
                result.add(patch);
            }
        }
        return result;
    }

    /**
     * Sets (or adds) the action in the patch's phase to the status, dated now; the
     * phase takes the worst status of its actions.
     */
    public void updateActionStatus(String patchId, String actionId, PhaseTypeValue phaseType, StatusValue status)
            throws DomainInventoryUpdatingException {
        PatchType entry = getPatchInventoryEntry(patchId);
        if (entry == null) {
            // Unlike phases and actions, a missing patch is not created here.
            throw new DomainInventoryUpdatingException("Patch " + patchId + " is not in the domain inventory");
        }
        PhaseType phase = getPhase(entry, phaseType);
        if (phase == null) {
            // A phase missing from the entry is added on demand.
            phase = new PhaseType();
            phase.setType(phaseType);
            entry.getPhase().add(phase);
        }
        ActionType action = null;
        // There is no break, so if two actions share the id, the last one is updated.
        for (ActionType a : phase.getAction()) {
            if (a.getId().equals(actionId)) {
                action = a;
            }
        }
        if (action == null) {
            action = new ActionType();
            action.setId(actionId);
            phase.getAction().add(action);
        }
        action.setActionStatus(status);
        // Every update is stamped with the current time.
        action.setDate(JAXBUtils.printDateTime(new Date()));

        // Example: actions SUCCESS, FAILURE and NOT_STARTED rank 0, 2 and 1, so the phase becomes
        // FAILURE; if all are SUCCESS, the phase stays SUCCESS. A status outside STATUS_ORDER
        // ranks -1 and never wins.
        StatusValue worst = StatusValue.SUCCESS;
        for (ActionType a : phase.getAction()) {
            if (STATUS_ORDER.indexOf(a.getActionStatus()) > STATUS_ORDER.indexOf(worst)) {
                worst = a.getActionStatus();
            }
        }
        phase.setPatchStatus(worst);
        save();
    }

    /**
     * Accepts a null entry, so callers can pass an unresolved lookup; returns the first phase of
     * the given type.
     */
    private PhaseType getPhase(PatchType entry, PhaseTypeValue phaseType) {
        if (entry != null) {
            for (PhaseType phase : entry.getPhase()) {
                if (phase.getType() == phaseType) {
                    return phase;
                }
            }
        }
        return null;
    }
}
