/*
 * Tests PatchAutomationImpl on the sample patch's automation.xml. It reads the variables and the
 * command, deploy and J2EE lifecycle actions of each patching phase, writes them back with
 * saveToDir and reads the copy, and rejects a malformed or missing file. checkActions holds the
 * action assertions, so the read test and the round-trip test check the same values.
 */
package oracle.glcm.opatch.common.impl;

import static oracle.glcm.opatch.common.api.PatchAutomation.PatchingPhase.PATCH_APPLICATION;
import static oracle.glcm.opatch.common.api.PatchAutomation.PatchingPhase.POST_PATCH_APPLICATION;
import static oracle.glcm.opatch.common.api.PatchAutomation.PatchingPhase.PRE_PATCH_APPLICATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.glcm.opatch.common.api.PatchAutomation;
import oracle.glcm.opatch.common.api.PatchAutomation.Command;
import oracle.glcm.opatch.common.api.PatchAutomation.CommandAction;
import oracle.glcm.opatch.common.api.PatchAutomation.DeployAction;
import oracle.glcm.opatch.common.api.PatchAutomation.J2EELifecycleAction;
import oracle.glcm.opatch.common.api.PatchAutomation.Variable;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchAutomationImplTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Expects exactly one command action and one deploy action before patching, a lifecycle action
   * after it, and empty lists for every other kind and phase it looks at.
   */
  private static void checkActions(PatchAutomation pa) {
    CommandAction ca = pa.getCommandActions(PRE_PATCH_APPLICATION).get(0);
    assertEquals(1, pa.getCommandActions(PRE_PATCH_APPLICATION).size());
    assertEquals("domain", ca.getActsOn());
    // OnErrorType and ServiceStatus come out as enum constants, not strings.
    assertEquals(PatchAutomation.OnErrorType.FAIL, ca.getOnError());
    assertEquals(PatchAutomation.ServiceStatus.OFFLINE, ca.getServiceStatus());
    assertEquals("oracle", ca.getRunAs());
    assertEquals("cmd", ca.getTag());
    assertEquals("script", ca.getType());
    assertEquals("true", ca.getWhilePatching());
    // Flag attributes come back as Boolean objects, so the test compares them against Boolean.TRUE
    // and Boolean.FALSE.
    assertEquals(Boolean.TRUE, ca.getActsOnClone());
    assertEquals(Boolean.FALSE, ca.getCmdRequiredPassword());
    // Readme parts expose both a text value and a property key.
    assertEquals("Stopping servers", ca.getReadme().getUserMessage().getValue());
    assertEquals("t", ca.getReadme().getTitle().getPropertyKey());
    assertEquals("Check the logs", ca.getReadme().getTroubleshoot().getValue());
    assertEquals("AdminServer", ca.getReadme().getParameter().get(0).getValue());
    assertEquals("/oh", ca.getStripe().getTargetHome());
    assertEquals(2, ca.getCommand().size());
    Command c = ca.getCommand().get(0);
    assertEquals("bin", c.getCurrentWorkingDir());
    assertEquals("/jdk", c.getEnvVar().get(0).getValue());
    // Command parameters keep their file order.
    assertEquals(Arrays.asList("-stop", "-force"), c.getParameter());
    assertEquals("file", c.getSource().getType());
    assertEquals("stop.sh", c.getSource().getValue());
    // The second command has no parameters and yields an empty list, not null.
    assertTrue(ca.getCommand().get(1).getParameter().isEmpty());

    DeployAction da = pa.getDeployActions(PRE_PATCH_APPLICATION).get(0);
    assertEquals(1, pa.getDeployActions(PRE_PATCH_APPLICATION).size());
    assertEquals("base_domain", da.getDomain());
    assertEquals(PatchAutomation.ServiceStatus.ONLINE, da.getServiceStatus());
    assertEquals(2, da.getDeployArtifacts().size());
    assertEquals("app.ear", da.getDeployArtifacts().get(0).getFileName());
    assertEquals("apps", da.getDeployArtifacts().get(0).getDestinationPath());
    assertEquals("2", da.getDeployArtifacts().get(0).getRevision());
    assertEquals(Boolean.TRUE, da.getDeployArtifacts().get(0).getBaseCompositeDeployment());
    assertEquals(Boolean.FALSE, da.getDeployArtifacts().get(1).getBaseCompositeDeployment());
    // A phase with no action of a given kind gives an empty list.
    assertTrue(pa.getJ2EELifeCycleActions(PRE_PATCH_APPLICATION).isEmpty());

    J2EELifecycleAction ja = pa.getJ2EELifeCycleActions(POST_PATCH_APPLICATION).get(0);
    assertEquals("base_domain", ja.getDomain());
    assertEquals("restart", ja.getType());
    // Applicable entity names are kept in order.
    assertEquals(Arrays.asList("AdminServer", "managed1"), ja.getApplicableEntityNames());
    assertEquals("server", ja.getDependency().get(0).getType());
    assertEquals("Restart after deploy", ja.getDependency().get(0).getReadme().getUserMessage().getValue());
    assertTrue(pa.getCommandActions(POST_PATCH_APPLICATION).isEmpty());
    assertTrue(pa.getDeployActions(PATCH_APPLICATION).isEmpty());
  }

  @Test
  public void readsAutomation() throws Exception {
    PatchAutomation pa = new PatchAutomationImpl(PatchInventoryImplTest.PATCH_DIR + "/etc/config/automation.xml");
    assertEquals(2, pa.getVariables().size());
    Variable v = pa.getVariables().get(0);
    assertEquals("ADMIN_URL", v.getName());
    assertEquals(Boolean.TRUE, v.isRequired());
    // An unset secured flag reads as null, unlike the second variable, whose flag is true.
    assertNull(v.isSecured());
    assertEquals("t3://localhost:7001", v.getDefaultValue());
    // The prompt carries both a property key and its text.
    assertEquals("admin.url", v.getPromptUser().getPropertyKey());
    assertEquals("Admin server URL", v.getPromptUser().getValue());
    assertEquals(Boolean.TRUE, pa.getVariables().get(1).isSecured());
    checkActions(pa);
  }

  @Test
  public void roundTripsThroughSaveToDir() throws Exception {
    // saveToDir writes into etc/config/automation.xml under the directory given, which is the path
    // read back next.
    new PatchAutomationImpl(PatchInventoryImplTest.PATCH_DIR + "/etc/config/automation.xml")
        .saveToDir(tmp.getRoot().getPath());
    checkActions(new PatchAutomationImpl(tmp.getRoot() + "/etc/config/automation.xml"));
    // An automation made with the no-argument constructor is saved into a directory that does not
    // exist yet; reading it back must give no variables.
    new PatchAutomationImpl().saveToDir(tmp.getRoot() + "/empty");
    assertTrue(new PatchAutomationImpl(tmp.getRoot() + "/empty/etc/config/automation.xml").getVariables().isEmpty());
  }

  @Test
  public void missingOrMalformedFileFails() throws Exception {
    File malformed = tmp.newFile("automation.xml");
    // Unclosed elements make the file unparsable.
    Files.write(malformed.toPath(), "<automation><patch-application>".getBytes());
    // A parse error and a missing file must both surface as PatchMetadataLoadingException.
    for (String path : new String[] { malformed.getPath(), tmp.getRoot() + "/missing.xml" }) {
      try {
        new PatchAutomationImpl(path);
        // Reaching here means the path loaded; fail names that path.
        fail(path);
      } catch (PatchMetadataLoadingException expected) {
      }
    }
  }
}
