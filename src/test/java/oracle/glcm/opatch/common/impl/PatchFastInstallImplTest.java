/*
 * Tests fast installation of a metadata patch into an empty home, then checks the files it writes:
 * a clone of the patch config under inventory/oneoffs/<patch id>, a patch entry in
 * inventory/patches.xml, and a maintenance alias record that merges two installed patches. A
 * second test checks that an empty home, a null patch, a generic patch and a repeated install each
 * raise PatchInstallException. The copyPatch helper builds variant patches from the shared
 * PATCH_DIR sample by plain text substitution, so each variant differs only in the replaced ids or
 * keys.
 */
package oracle.glcm.opatch.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchInstallException;
import oracle.glcm.opatch.common.impl.alias.patch.MaintenanceAliasPatch;
import oracle.glcm.opatch.common.impl.alias.patch.MaintenanceAliasRecType;
import oracle.glcm.opatch.common.impl.alias.patch.PatchRecType;
import oracle.glcm.opatch.common.utils.JAXBUtils;
import oracle.glcm.opatch.common.utils.LocalUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class PatchFastInstallImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A copy of the test patch with its texts replaced, in pairs. */
    static Patch copyPatch(File dir, String... replacements) throws Exception {
	// The copy keeps PATCH_DIR's etc/config layout so that createPatch can load it from dir the
	// same way it loads the sample.
	File config = new File(dir, "etc/config");
	config.mkdirs();
	for (String name : new String[] { "inventory.xml", "automation.xml", "maintenance_alias_info.xml" }) {
	    String text = new String(Files.readAllBytes(new File(PatchInventoryImplTest.PATCH_DIR, "etc/config/" + name).toPath()));
	    // Replacements are read as (old, new) pairs, so the array needs an even length; pairs
	    // apply in order, so a later pair sees the text produced by an earlier one.
	    for (int i = 0; i < replacements.length; i += 2) {
		// String.replace swaps every literal occurrence, so "30001" becomes "30002" in all three
		// files at once.
		text = text.replace(replacements[i], replacements[i + 1]);
	    }
	    Files.write(new File(config, name).toPath(), text.getBytes());
	}
	return new PatchFactoryImpl().createPatch(dir.getPath());
    }

    @Test
    public void appliesMetadataPatches() throws Exception {
	String home = tmp.newFolder("home").getPath();
	PatchFastInstallImpl.getInstance().apply(home, new PatchFactoryImpl().createPatch(PatchInventoryImplTest.PATCH_DIR));

	// The clone path is inventory/oneoffs plus the patch id of the sample, 30001.
	String cloned = home + "/inventory/oneoffs/30001";
	assertEquals("24000001", new PatchInventoryImpl(cloned + "/etc/config/inventory.xml").getPatchUpid());
	assertEquals(1, new PatchAutomationImpl(cloned + "/etc/config/automation.xml")
			.getCommandActions(PatchAutomationImpl.PatchingPhase.PRE_PATCH_APPLICATION).size());
	assertEquals(1, new PatchFactoryImpl().createPatch(cloned).getMaintenanceAliasActionHolders().size());
	Document patches = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(home, "inventory/patches.xml"));
	// getAttributes yields one value list per patch element, so a single installed patch appears
	// as one inner list.
	assertEquals("[[30001, 24000001, true]]", LocalUtils.getAttributes(patches, "patches", "patch",
			Arrays.asList("id", "upi", "metadata"), "").toString());
	// Two component and two bug elements come from the patch inventory; the inventory test checks
	// its two components.
	assertEquals(2, patches.getElementsByTagName("component").getLength());
	assertEquals(2, patches.getElementsByTagName("bug").getLength());

	// The second patch gets new ids and renames alias key COH_BP to OHS_BP, so only WLS_BP is
	// shared by both patches.
	PatchFastInstallImpl.getInstance().apply(home, copyPatch(tmp.newFolder("p2"), "30001", "30002",
			"24000001", "24000002", "COH_BP", "OHS_BP"));

	MaintenanceAliasPatch rec = JAXBUtils.load(MaintenanceAliasPatch.class,
			new File(home, "inventory/oneoffs/maintenance_alias_patch.xml"), null);
	PatchRecType p1 = rec.getPatch().get(0);
	assertEquals(2, rec.getPatch().size());
	assertEquals("24000001", p1.getUpi());
	assertEquals("30001", p1.getId());
	// Both sides go through File.getPath so that separator or trailing-slash differences do not
	// fail the check.
	assertEquals(new File(cloned).getPath(), new File(p1.getPatchLocation()).getPath());
	// Comparing epoch milliseconds makes the check independent of the time zone written in the
	// record.
	assertEquals(DatatypeConverter.parseDateTime("2023-03-07T14:05:09Z").getTimeInMillis(),
			DatatypeConverter.parseDateTime(p1.getCreationTime()).getTimeInMillis());
	assertTrue(DatatypeConverter.parseDateTime(p1.getApplicationTime()).getTimeInMillis() > 0);
	List<String> aliases = new ArrayList<String>();
	for (MaintenanceAliasRecType alias : rec.getMaintenanceAlias()) {
	    // Each entry is the key followed by the list's toString, for example "WLS_BP[24000001,
	    // 24000002]".
	    aliases.add(alias.getMaintenanceAliasKey() + alias.getPatchUpi());
	}
	// Sorting by natural order makes the string independent of the record order in the file.
	aliases.sort(null);
	// WLS_BP lists both UPIs because both patches carry it; COH_BP and OHS_BP each belong to one
	// patch.
	assertEquals("[COH_BP[24000001], OHS_BP[24000002], WLS_BP[24000001, 24000002]]", aliases.toString());
    }

    @Test
    public void refusesBadRequests() throws Exception {
	String home = tmp.newFolder("home").getPath();
	Patch patch = new PatchFactoryImpl().createPatch(PatchInventoryImplTest.PATCH_DIR);
	PatchFastInstallImpl.getInstance().apply(home, patch);
	// Replacing "metadata" with "generic" changes the patch content type, which the install must
	// refuse.
	Patch generic = copyPatch(tmp.newFolder("generic"), "30001", "30003", "24000001", "24000003", "metadata", "generic");
	// The requests are, in order: an empty home, a null patch, a generic patch, and the sample
	// patch installed again after the apply above.
	Object[][] requests = { { "", patch }, { home, null }, { home, generic }, { home, patch } };
	for (Object[] request : requests) {
	    try {
		PatchFastInstallImpl.getInstance().apply((String) request[0], (Patch) request[1]);
		// The failure message names the request that was wrongly accepted.
		fail(Arrays.toString(request));
	    } catch (PatchInstallException expected) {
	    }
	}
    }
}
