/*
 * Tests the domain inventory that PatchFactoryImpl builds over a temporary domain directory. It
 * covers patch entries with per-phase action statuses, named action entries with their actors, and
 * the failures for a missing domain or an unknown patch. Most checks are repeated on a fresh
 * inventory read from the same directory, which shows each update is written through to disk
 * rather than held only in memory.
 */
package oracle.glcm.opatch.common.impl;

import static oracle.glcm.opatch.common.api.DomainConfigInventory.PhaseType.PATCH_APPLICATION;
import static oracle.glcm.opatch.common.api.DomainConfigInventory.PhaseType.POST_PATCH_APPLICATION;
import static oracle.glcm.opatch.common.api.DomainConfigInventory.PhaseType.PRE_PATCH_APPLICATION;
import static oracle.glcm.opatch.common.api.DomainConfigInventory.Status.FAILURE;
import static oracle.glcm.opatch.common.api.DomainConfigInventory.Status.NOT_STARTED;
import static oracle.glcm.opatch.common.api.DomainConfigInventory.Status.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import oracle.glcm.opatch.common.api.DomainConfigInventory;
import oracle.glcm.opatch.common.api.DomainConfigInventory.Phase;
import oracle.glcm.opatch.common.api.DomainInventoryUpdatingException;
import oracle.glcm.opatch.common.api.Patch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomainConfigInventoryImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keepsPatchEntries() throws Exception {
        PatchFactoryImpl factory = new PatchFactoryImpl();
        Patch p1 = factory.createPatch(PatchInventoryImplTest.PATCH_DIR);
        Patch p2 = PatchFastInstallImplTest.copyPatch(tmp.newFolder("p2"), "30001", "30002", "24000001", "24000002");
        List<Patch> patches = Arrays.asList(p1, p2);
        String domain = tmp.newFolder("domain").getPath();
        DomainConfigInventory inv = factory.createDomainConfigInventory(domain);
        inv.createPatchEntries(patches);
        // Passing p1 again adds nothing, since entries are made only for patches not yet present,
        // so the count stays at 2.
        inv.createPatchEntries(Arrays.asList(p1));
        assertEquals(2, inv.getPatchInventoryEntries().size());

        inv.updateActionStatus("a1", "30001", PATCH_APPLICATION, SUCCESS);
        assertEquals(SUCCESS, inv.getPatchStatus("30001", PATCH_APPLICATION));
        // A phase takes the worst status of its actions: after a1 succeeded, a2 failing turns the
        // 30001 patch-application phase to FAILURE.
        inv.updateActionStatus("a2", "30001", PATCH_APPLICATION, FAILURE);
        inv.updateActionStatus("a1", "30002", PATCH_APPLICATION, SUCCESS);
        inv.updateActionStatus("b1", "30002", POST_PATCH_APPLICATION, NOT_STARTED);
        inv.updateActionStatus("b2", "30002", POST_PATCH_APPLICATION, SUCCESS);
        // NOT_STARTED ranks below SUCCESS: b1 not started and b2 successful leave the post-patch
        // phase NOT_STARTED.
        assertEquals(NOT_STARTED, inv.getPatchStatus("30002", POST_PATCH_APPLICATION));

        for (DomainConfigInventory i : Arrays.asList(inv, factory.createDomainConfigInventory(domain))) {
            DomainConfigInventory.PatchInventoryEntry entry = i.getPatchInventoryEntry("30001");
            assertEquals("24000001", entry.getPatchUpi());
            assertEquals(3, entry.getPhases().size());
            // Phases come one per PhaseType in enum order, so index 1 is PATCH_APPLICATION;
            // actions keep the order they were first reported, a1 then a2.
            Phase phase = entry.getPhases().get(1);
            assertEquals(PATCH_APPLICATION, phase.getPhaseType());
            assertEquals(FAILURE, phase.getPatchStatus());
            assertEquals("a2", phase.getActionEntries().get(1).getActionId());
            assertEquals(FAILURE, phase.getActionEntries().get(1).getActionStatus());
            // Action dates are stored as xs:dateTime text, so parsing one back must give a
            // positive time.
            assertTrue(DatatypeConverter.parseDateTime(phase.getActionEntries().get(0).getDate()).getTimeInMillis() > 0);
            assertEquals(NOT_STARTED, i.getPatchStatus("30001", PRE_PATCH_APPLICATION));
            // A patch with no entry reads as NOT_STARTED rather than failing.
            assertEquals(NOT_STARTED, i.getPatchStatus("99999", PATCH_APPLICATION));
            assertEquals(SUCCESS, i.getPatchStatus(Arrays.asList("30001", "30002"), PATCH_APPLICATION).get("30002"));
            // Only p1 is in the delta, because 30001's phase is FAILURE while 30002's is SUCCESS.
            assertEquals(Arrays.asList(p1), i.getDelta(patches, PATCH_APPLICATION));
        }

        assertEquals("30002", inv.removePatchEntry("30002").getPatchId());
        assertNull(inv.getPatchInventoryEntry("30002"));
        assertEquals("30001", inv.removePatchEntry(Arrays.asList("30001")).get(0).getPatchId());
        // A fresh inventory is empty, so both removals reached the file.
        assertTrue(factory.createDomainConfigInventory(domain).getPatchInventoryEntries().isEmpty());
    }

    @Test
    public void keepsActionEntries() throws Exception {
        String domain = tmp.getRoot().getPath();
        DomainConfigInventory inv = new PatchFactoryImpl().createDomainConfigInventory(domain);
        inv.addEntry("install", new Date(), "alice");
        inv.addEntry("config", new Date(), "bob");
        // Adding the name install again replaces its entry instead of adding a third, which the
        // count of 2 and the actor carol below confirm.
        inv.addEntry("install", new Date(), "carol");

        inv = new PatchFactoryImpl().createDomainConfigInventory(domain);
        assertEquals(2, inv.getEntries().size());
        assertEquals("carol", inv.getEntry("install").getActor());
        assertTrue(inv.entryExists("config"));
        assertFalse(inv.entryExists("other"));
        assertNull(inv.getEntry("other"));
        assertEquals("bob", inv.removeEntry("config").getActor());
        // Removing a name that is already gone returns null rather than throwing.
        assertNull(inv.removeEntry("config"));
        assertEquals("[install]", Arrays.asList(new PatchFactoryImpl().createDomainConfigInventory(domain)
                .getEntries().get(0).getName()).toString());
    }

    @Test
    public void refusesMissingDomainAndUnknownPatch() throws Exception {
        try {
            // A domain directory that does not exist is refused with FileNotFoundException when
            // the inventory is created.
            new PatchFactoryImpl().createDomainConfigInventory(tmp.getRoot() + "/missing");
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // Updating an action of patch 30001, which has no entry in this empty domain, throws
            // instead of creating the entry.
            new PatchFactoryImpl().createDomainConfigInventory(tmp.getRoot().getPath())
                    .updateActionStatus("a1", "30001", PATCH_APPLICATION, SUCCESS);
            fail();
        } catch (DomainInventoryUpdatingException expected) {
        }
    }
}
