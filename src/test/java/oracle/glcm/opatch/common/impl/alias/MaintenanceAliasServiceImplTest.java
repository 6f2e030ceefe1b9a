/*
 * Runs MaintenanceAliasServiceImpl against a temporary home and then reads the results back with a
 * fresh MaintenanceAliasInventoryImpl, which shows that each change is stored in the home and not
 * only in memory. The tests cover adding, updating and deleting aliases and their mappings, the
 * per-type lookups by artifact reference, and the cases that must raise MaintenanceAliasException.
 * A last test checks the order that Collections.sort gives ArtifactReferenceActionImpl. All
 * aliases are built by one helper, so only the key, version and mappings vary.
 */
package oracle.glcm.opatch.common.impl.alias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasBuilderFactory;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.api.alias.action.ActionType;
import oracle.glcm.opatch.common.api.alias.action.ArtifactReferenceAction;
import oracle.glcm.opatch.common.helpers.MaintenanceAliasInfoHelper;
import oracle.glcm.opatch.common.impl.alias.action.ArtifactReferenceActionImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MaintenanceAliasServiceImplTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * One builder factory from the helper singleton supplies the three artifact references and every
   * alias, so equality checks compare objects built the same way.
   */
  private final MaintenanceAliasBuilderFactory f =
      MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasBuilderFactory();
  private final ArtifactReference comp = f.getComponentArtifactReferenceBuilder("oracle.wls", "12.2").build();
  private final ArtifactReference fs = f.getFeatureSetArtifactReferenceBuilder("wls.fs", "1.0").build();
  private final ArtifactReference dist = f.getDistributionArtifactReferenceBuilder("WebLogic", "12.2").build();

  /**
   * Family, product, type and the other fields are fixed, and the patch level is always "1"; an
   * alias with no mappings passes an empty list.
   */
  private MaintenanceAlias alias(String key, String version, ArtifactReference... mapping)
  {
    return f.getMaintenanceAliasBuilder("fmw", key, "wls", "BP", version, "2023", "patch", Arrays.asList(mapping))
        .setPatchLevel("1").build();
  }

  @Test
  public void keepsAliasesOfAHome() throws Exception
  {
    String home = tmp.getRoot().getPath();
    MaintenanceAliasServiceImpl service = new MaintenanceAliasServiceImpl(home);
    assertTrue(service.addMaintenanceAlias(alias("A", "1", comp, fs)));
    // The overload taking a boolean is also expected to return true for a new key.
    assertTrue(service.addMaintenanceAlias(alias("B", "1", dist), true));

    // A new inventory instance rereads the home, so these checks see only what the service
    // persisted.
    MaintenanceAliasInventoryImpl inv = new MaintenanceAliasInventoryImpl(home);
    assertEquals(2, inv.getAllMaintenanceAliases().size());
    // The first alias read back is A, the first one added.
    MaintenanceAlias a = inv.getAllMaintenanceAliases().iterator().next();
    assertEquals("A", a.getMaintenanceAliasKey());
    assertEquals("fmw", a.getProductFamily());
    assertEquals("1", a.getPatchLevel());
    // A maps both a component and a feature set, so it is returned by both of those queries, while
    // B appears only among distributions.
    assertEquals(Arrays.asList(a), new ArrayList<>(inv.getAllComponentMaintenanceAliases()));
    assertEquals(Arrays.asList(a), new ArrayList<>(inv.getAllFeatureSetMaintenanceAliases()));
    assertEquals("[B]", inv.getAllDistributionMaintenanceAliases().toString());
    assertEquals(Arrays.asList(a), new ArrayList<>(inv.getComponentMainantenceAlias(comp)));
    assertEquals(Arrays.asList(a), new ArrayList<>(inv.getFeatureSetMainantenceAlias(fs)));
    assertEquals("[B]", inv.getDistributionMainantenceAlias(dist).toString());
    // A feature-set reference with the component's name and version does not match, so lookups
    // also compare the reference type.
    assertTrue(inv.getComponentMainantenceAlias(f.getFeatureSetArtifactReferenceBuilder("oracle.wls", "12.2").build()).isEmpty());
    // An alias built with no mappings still returns A's stored component, so these lookups go by
    // the alias, not by the mappings of the argument.
    assertEquals(Arrays.asList(comp), new ArrayList<>(inv.getComponents(alias("A", "1"))));
    assertEquals(Arrays.asList(fs), new ArrayList<>(inv.getFeatureSets(alias("A", "1"))));
    assertEquals(Arrays.asList(dist), new ArrayList<>(inv.getDistributions(alias("B", "1"))));

    // Updating B with no mappings changes its version to "2" but keeps its distribution, as the
    // check after the reload shows.
    assertTrue(service.updateMaintenanceAlias(alias("B", "2")));
    assertTrue(service.addMaintenanceAliasMapping("B", comp));
    assertTrue(service.updateMaintenanceAliasMapping("B", comp));
    assertTrue(service.deleteMaintenanceAliasMapping("A", fs));
    assertTrue(service.deleteMaintenanceAlias(alias("A", "1"), true));
    // Deleting a mapping of an alias that no longer exists returns false instead of throwing.
    assertFalse(service.deleteMaintenanceAliasMapping("A", fs));

    inv = new MaintenanceAliasInventoryImpl(home);
    assertEquals("[B]", inv.getAllMaintenanceAliases().toString());
    MaintenanceAlias b = inv.getAllMaintenanceAliases().iterator().next();
    assertEquals("2", b.getVersion());
    assertEquals(Arrays.asList(comp), new ArrayList<>(b.getComponents()));
    assertEquals(Arrays.asList(dist), new ArrayList<>(b.getDistributions()));
    // The feature set belonged only to A, so after A is deleted no feature-set alias remains.
    assertTrue(inv.getAllFeatureSetMaintenanceAliases().isEmpty());
  }

  @Test
  public void refusesBadHomesAndKeys() throws Exception
  {
    String home = tmp.getRoot().getPath();
    // All calls share one home, so an alias stored by an earlier call is still present in later
    // ones; each call must still end in MaintenanceAliasException.
    List<ThrowingCall> calls = new ArrayList<>();
    calls.add(() -> new MaintenanceAliasServiceImpl(home + "/missing"));
    calls.add(() -> new MaintenanceAliasServiceImpl(home).updateMaintenanceAlias(alias("A", "1")));
    calls.add(() -> new MaintenanceAliasServiceImpl(home).deleteMaintenanceAlias(alias("A", "1")));
    calls.add(() -> {
      MaintenanceAliasServiceImpl service = new MaintenanceAliasServiceImpl(home);
      service.addMaintenanceAlias(alias("A", "1", comp));
      service.addMaintenanceAlias(alias("A", "2"));
    });
    calls.add(() -> {
      MaintenanceAliasServiceImpl service = new MaintenanceAliasServiceImpl(home);
      service.addMaintenanceAlias(alias("A", "1", comp));
      service.updateMaintenanceAliasMapping("X", comp);
    });
    calls.add(() -> {
      // The info file is overwritten directly at the helper's path, bypassing the service, to
      // create a document the service would not write.
      File info = new File(MaintenanceAliasInfoHelper.getInstance().getMaintenanceAliasInfoPath(home));
      // The same key appears twice, and loading the inventory must reject the duplicate.
      String twice = "<maintenance-alias maintenance-alias-key='A'/>";
      Files.write(info.toPath(), ("<maintenance-alias-info xmlns='http://xmlns.oracle.com/cie/glcm/patch/mai'>"
          + "<maintenance-aliases>" + twice + twice + "</maintenance-aliases></maintenance-alias-info>").getBytes());
      new MaintenanceAliasInventoryImpl(home);
    });
    for (ThrowingCall call : calls) {
      try {
        call.run();
        fail();
      } catch (MaintenanceAliasException expected) {
      }
    }
  }

  /**
   * Unlike Runnable, this interface lets the lambdas throw checked exceptions, which the loop then
   * checks.
   */
  interface ThrowingCall
  {
    void run() throws Exception;
  }

  @Test
  public void sortsArtifactReferenceActions()
  {
    ArtifactReference compOld = f.getComponentArtifactReferenceBuilder("oracle.wls", "12.1").build();
    List<ArtifactReferenceAction> actions = new ArrayList<>();
    actions.add(new ArtifactReferenceActionImpl.Builder("A", fs, ActionType.ADD).build());
    actions.add(new ArtifactReferenceActionImpl.Builder("A", comp, ActionType.DELETE).build());
    actions.add(new ArtifactReferenceActionImpl.Builder("A", comp, ActionType.ADD).build());
    actions.add(new ArtifactReferenceActionImpl.Builder("A", compOld, ActionType.UPDATE).build());
    Collections.sort(actions);
    assertEquals(compOld, actions.get(0).getArtifactReference());
    assertEquals(ActionType.ADD, actions.get(1).getAction());
    assertEquals(ActionType.DELETE, actions.get(2).getAction());
    assertEquals(fs, actions.get(3).getArtifactReference());
  }
}
