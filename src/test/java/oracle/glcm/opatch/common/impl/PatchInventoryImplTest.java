/*
 * Loads the sample inventory.xml and checks each accessor, including the nested component, bug,
 * platform, oneoff, product and fvalue records and the patch date. A second test checks the
 * defaults that a minimal document gives and checks that a malformed file and a missing file both
 * raise PatchMetadataLoadingException. PATCH_DIR is shared with PatchFastInstallImplTest, which
 * reads and copies the same sample.
 */
package oracle.glcm.opatch.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import oracle.glcm.opatch.common.api.ContentType;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.PatchSubType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchInventoryImplTest {
    /**
     * The relative path is resolved against the JVM working directory when the class loads, so the
     * tests must run from the project root.
     */
    static final String PATCH_DIR = new File("src/test/resources/patch").getAbsolutePath();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsInventory() throws Exception {
	PatchInventoryImpl inv = new PatchInventoryImpl(PATCH_DIR + "/etc/config/inventory.xml");
	assertEquals("30001", inv.getPatchId());
	assertEquals("24000001", inv.getPatchUpid());
	assertEquals("Metadata patch for the test", inv.getPatchDescription());
	assertEquals("13.9.4.2.5", inv.getOpackVersion());
	assertEquals("singleton", inv.getPatchType());
	assertEquals(PatchSubType.UNKNOWN, inv.getPatchSubType());
	assertEquals(Boolean.FALSE, inv.getRunAsRoot());
	assertEquals(Boolean.TRUE, inv.getAuto());
	// Here the SQL patch accessor gives null, not an empty object.
	assertEquals(null, inv.getSqlPatch());

	List<PatchInventory.Component> comps = inv.getComponents();
	// Component toString prints name and version and adds "(patch-level n)" only when a level is
	// set, as the second entry shows.
	assertEquals("[oracle.wls.core 12.2.1.4.0 (patch-level 1), oracle.coh 12.2.1.4.0]", comps.toString());
	// isRequired is only on the implementation class, hence the cast; the first component is
	// required and the second is not.
	assertTrue(((PatchInventoryImpl.ComponentImpl) comps.get(0)).isRequired());
	assertFalse(((PatchInventoryImpl.ComponentImpl) comps.get(1)).isRequired());
	// At-least-one components come as groups, a list of lists, one inner list per alternative set.
	assertEquals("[[oracle.a 1.0, oracle.b 1.0], [oracle.c 2.0]]", inv.getAtLeastOneComponents().toString());

	assertEquals("9002", inv.getBugs().get(1).getNumber());
	assertEquals("second bug", ((PatchInventoryImpl.BugImpl) inv.getBugs().get(1)).getDescription());
	assertEquals(2, inv.getOsPlatforms().size());
	assertEquals("226", inv.getOsPlatforms().get(0).getId());
	assertEquals("Linux x86-64", inv.getOsPlatforms().get(0).getName());
	assertEquals("bin/startWebLogic.sh", inv.getExecutables().get(0).getPath());
	assertEquals("111", inv.getPrereqOneoffs().get(0).getOneoffId());
	assertEquals("222", inv.getCoreqOneoffs().get(0).getOneoffId());
	assertEquals("333", inv.getOverlayOneoffs().get(0).getOneoffId());
	assertEquals("444", inv.getWlsPrereqOneoffs().get(0).getOneoffId());
	assertEquals("O", inv.getWlsPrereqOneoffs().get(0).getOption());
	assertEquals("fmw", inv.getProductFamily().getValue());
	assertEquals(Arrays.asList("wls"), inv.getProductFamily().getSubProducts());
	assertEquals("wls", inv.getProducts().get(0).getName());
	assertEquals(Arrays.asList("12.2.1.4.0", "14.1.1.0.0"), inv.getProducts().get(0).getVersions());
	assertEquals("automation.xml", inv.getAutomations().get(0).getFileName());
	PatchInventory.SystemComponent sc = inv.getSystemComponentList().get(0);
	assertEquals("ohs", sc.getName());
	assertEquals("12.2.1.4.0", sc.getVersion());
	assertEquals(Boolean.TRUE, sc.getShutDown());
	assertEquals("apps/console", inv.getAppDirs().get(0).getPath());
	assertEquals(ContentType.METADATA, inv.getPatchChara().getContentType());
	assertEquals("ABCDEF", inv.getFvalue().getValue());
	assertEquals("SHA-256", inv.getFvalue().getFunction());
	// The minimum OPatch version is reachable only through FvalueImpl, not the interface.
	assertEquals("13.9.4", ((PatchInventoryImpl.FvalueImpl) inv.getFvalue()).getMinOpatchVersion());

	Calendar date = inv.getDateOfPatch();
	// A GMT calendar makes the expected instant independent of the default zone of the machine
	// running the test.
	Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	// clear() zeroes every field, milliseconds included, so the set() below yields an exact
	// whole-second instant.
	expected.clear();
	expected.set(2023, Calendar.MARCH, 7, 14, 5, 9);
	// Comparing milliseconds ignores the zone of the returned calendar.
	assertEquals(expected.getTimeInMillis(), date.getTimeInMillis());
    }

    @Test
    public void fallbacksAndErrors() throws Exception {
	File minimal = tmp.newFile("inventory.xml");
	// The minimal document has only a reference_id, and the patch id is read from its number
	// attribute.
	Files.write(minimal.toPath(), "<oneoff_inventory><reference_id number=\"42\"/></oneoff_inventory>".getBytes());
	PatchInventoryImpl inv = new PatchInventoryImpl(minimal.getPath());
	assertEquals("42", inv.getPatchId());
	// Without characteristics, the content type falls back to GENERIC instead of null.
	assertEquals(ContentType.GENERIC, inv.getPatchChara().getContentType());
	assertEquals(PatchSubType.UNKNOWN, inv.getPatchSubType());
	assertEquals(null, inv.getDateOfPatch());
	// Missing component lists come back empty rather than null.
	assertTrue(inv.getComponents().isEmpty());

	File malformed = tmp.newFile("bad.xml");
	Files.write(malformed.toPath(), "<oneoff_inventory>".getBytes());
	// Unparseable XML and a file that does not exist must both be reported as the same loading
	// exception.
	for (String path : new String[] { malformed.getPath(), tmp.getRoot() + "/missing.xml" }) {
	    try {
		new PatchInventoryImpl(path);
		fail(path);
	    } catch (PatchMetadataLoadingException expectedException) {
	    }
	}
    }
}
