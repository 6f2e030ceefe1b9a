/*
 * Builds a PatchInfo with two components and two bugs, then runs it through the HomeOperations
 * calls processPatch, addPatchToInventory and saveInventory, and reads the resulting
 * inventory/patches.xml back with a DOM parser. The test then checks that reloading and saving the
 * inventory reproduces the same bytes, and that processing the same patch again, or another patch
 * with the same UPI, raises PatchInstallException.
 */
package oracle.glcm.opatch.common.impl.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchInstallException;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.Result;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.HomeOperations;
import oracle.glcm.opatch.common.api.install.HomeOperationsFactory;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.glcm.opatch.common.impl.PatchFactoryImpl;
import oracle.glcm.opatch.common.impl.PatchInventoryImpl;
import oracle.glcm.opatch.common.utils.LocalUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class HomeOperationsImplTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordsPatchInHomeInventory() throws Exception
    {
        HomeOperationsFactory factory = HomeOperationsFactory.getInstance();
        PatchFactoryImpl patchFactory = new PatchFactoryImpl();
        // The empty inventory serves only as the enclosing instance needed to create
        // ComponentImpl, an inner class.
        PatchInventoryImpl inv = new PatchInventoryImpl();
        // A LinkedHashMap keeps insertion order, so the components are expected in the file as
        // oracle.a and then oracle.b.
        Map<ComponentInfo, ComponentCheckResult> components = new LinkedHashMap<>();
        for (PatchInventory.Component c : Arrays.asList(inv.new ComponentImpl("oracle.a", "1.0", "2", "R"),
                                                        inv.new ComponentImpl("oracle.b", "2.0", "", "O"))) {
            ComponentCheckResult result = patchFactory.createComponentCheckResult(c);
            // Each component is marked PROCESS_COMPONENT before it is put in the patch's component
            // map.
            result.setResult(Result.PROCESS_COMPONENT);
            components.put(factory.getComponentInfo(c.getName(), c.getVersion(), c.getPatchLevel()), result);
        }
        PatchInfo patch = factory.getPatchInfoBuilder().patchId("30001").patchUpi("24000001").metaDataPatch(true)
            .description("A patch").patchComponents(components).bugList(Arrays.asList("9001", "9002")).build();

        String home = tmp.getRoot().getPath();
        HomeOperations ops = factory.getHomeOperations(home);
        // The calls run in order: process, record, then save; patches.xml is only checked after
        // saveInventory.
        ops.processPatch(patch);
        ops.addPatchToInventory(patch);
        ops.saveInventory();

        File written = new File(home, "inventory/patches.xml");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(written);
        assertEquals("[[30001, 24000001, true]]", LocalUtils.getAttributes(doc, "patches", "patch",
            Arrays.asList("id", "upi", "metadata"), "").toString());
        assertEquals("A patch", LocalUtils.getValue(doc, "description", ""));
        assertEquals("[[9001], [9002]]",
            LocalUtils.getAttributes(doc, "patch", "bug", Arrays.asList("number"), "").toString());
        // oracle.b has an empty patch level, which is written as an empty attribute value.
        assertEquals("[[oracle.a, 1.0, 2], [oracle.b, 2.0, ]]", LocalUtils.getAttributes(doc, "patch", "component",
            Arrays.asList("name", "version", "patch_level"), "").toString());
        byte[] saved = Files.readAllBytes(written.toPath());
        // A new HomeOperations reloads the saved inventory, and saving it unchanged must reproduce
        // the file byte for byte.
        factory.getHomeOperations(home).saveInventory();
        assertArrayEquals(saved, Files.readAllBytes(written.toPath()));

        // This patch has a different id but reuses the UPI, so the duplicate check must match on
        // UPI as well as on the same patch.
        PatchInfo sameUpi = factory.getPatchInfoBuilder().patchId("30002").patchUpi("24000001").build();
        for (PatchInfo again : Arrays.asList(patch, sameUpi)) {
            try {
                factory.getHomeOperations(home).processPatch(again);
                fail(again.getPatchId());
            } catch (PatchInstallException expected) {
            }
        }
    }
}
