/*
 * Loads the sample bundle.xml through PatchBundleDAO, wraps it in SystemPatchBundleImpl and checks
 * the bundle, system, sub-patch, target type, automation and fvalue values. A second test checks
 * that a minimal bundle maps its bundle-type attribute to an enum and gives an empty sub-patch
 * list, and that malformed or missing files fail in the DAO constructor with
 * PatchMetadataLoadingException.
 */
package oracle.glcm.opatch.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.SystemPatchBundle;
import oracle.glcm.opatch.common.api.SystemPatchBundle.EmTargetType;
import oracle.glcm.opatch.common.api.SystemPatchBundle.SubPatch;
import oracle.glcm.opatch.common.impl.dao.PatchBundleDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemPatchBundleImplTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsBundle() throws Exception {
    // The DAO does the file loading and the Impl only exposes its contents, so load errors surface
    // from the DAO constructor.
    SystemPatchBundle b = new SystemPatchBundleImpl(new PatchBundleDAO("src/test/resources/bundle.xml"));
    assertEquals("1.1", b.getTypeVersion());
    // The sample gives no bundle type, while the minimal document below maps bundle-type
    // "system-patch" to SYSTEM_PATCH.
    assertNull(b.getBundleType());
    assertEquals("System patch for the test", b.getPatchAbstract());
    assertEquals("40001", b.getPatchId());
    assertEquals("25000001", b.getPatchUpi());
    // The deploy-order flag is returned as the raw string, not as a Boolean.
    assertEquals("true", b.getIsDeployOrderRequired());

    SystemPatchBundle.System system = b.getSystem();
    assertEquals("URM7", system.getUrmId());
    assertEquals(EmTargetType.HOST, system.getType());
    assertEquals("os", system.getPropertyName());
    assertEquals("linux", system.getPropertyValue());
    assertEquals("Q1", system.getProduct().getQpartId());
    assertEquals("Exadata", system.getProduct().getValue());
    assertEquals("R1", system.getRelease().getUrmId());
    assertEquals("19.0", system.getRelease().getValue());

    List<SubPatch> subs = b.getSubPatches();
    assertEquals(2, subs.size());
    SubPatch s = subs.get(0);
    assertEquals("25000002", s.getPatchUpi());
    assertEquals("40002", s.getPatchId());
    assertEquals("226", s.getPlatform());
    assertEquals("40002", s.getLocation());
    assertEquals(SystemPatchBundle.PatchingTool.OPATCH, s.getPatchingTool());
    assertEquals("12.2", s.getToolVersion());
    assertEquals(SystemPatchBundle.PatchType.ONE_OFF, s.getPatchType());
    assertEquals("19.1", s.getVersionAfterPatching());
    assertEquals(SystemPatchBundle.PayloadFormat.RPM, s.getPayloadFormat());
    // The RPM-packaged flag is a Boolean object, compared against Boolean.TRUE.
    assertEquals(Boolean.TRUE, s.areRpmFilesPackaged());
    assertEquals("/repo", s.getDestinationRepoLocation());
    assertEquals("no", s.getRebootRequired());
    assertEquals("R2", s.getReleaseAfterPatching().getUrmId());
    assertEquals(2, s.getTargetTypes().size());
    assertEquals(EmTargetType.ORACLE_HOME, s.getTargetTypes().get(0).getType());
    assertEquals("A3", s.getTargetTypes().get(0).getProduct().getAruId());
    assertEquals("DB", s.getTargetTypes().get(0).getProduct().getValue());
    assertEquals("14.1", s.getTargetTypes().get(1).getVersionAfterPatching());
    // A target type may carry a product element with no value, which reads as null.
    assertNull(s.getTargetTypes().get(1).getProduct().getValue());
    assertEquals(SystemPatchBundle.PatchType.SYSTEM_PATCH, subs.get(1).getPatchType());
    // The second sub-patch shows the sparse case: no patching tool gives null, and no target types
    // give an empty list.
    assertNull(subs.get(1).getPatchingTool());
    assertTrue(subs.get(1).getTargetTypes().isEmpty());

    assertEquals("H1", b.getAutomation().getHash());
    assertEquals("2.0", b.getAutomation().getOplanVersion());
    assertEquals("13.9", b.getFvalue().getMinOpatchVersion());
    assertEquals("V1", b.getFvalue().getValue());
    assertEquals("SHA-256", b.getFvalue().getFunction());
  }

  @Test
  public void noSubpatchesAndLoadErrors() throws Exception {
    File minimal = tmp.newFile("bundle.xml");
    Files.write(minimal.toPath(),
        "<bundle bundle-type=\"system-patch\"><system/><fvalue/></bundle>".getBytes());
    SystemPatchBundle b = new SystemPatchBundleImpl(new PatchBundleDAO(minimal.getPath()));
    assertEquals(SystemPatchBundle.PatchType.SYSTEM_PATCH, b.getBundleType());
    // A bundle with no sub-patch elements yields an empty list, not null.
    assertTrue(b.getSubPatches().isEmpty());

    File malformed = tmp.newFile("bad.xml");
    Files.write(malformed.toPath(), "<bundle><system>".getBytes());
    for (String path : new String[] { malformed.getPath(), tmp.getRoot() + "/missing.xml" }) {
      try {
        // Constructing the DAO alone must throw; no SystemPatchBundleImpl is built for these
        // paths.
        new PatchBundleDAO(path);
        fail(path);
      } catch (PatchMetadataLoadingException expected) {
      }
    }
  }
}
