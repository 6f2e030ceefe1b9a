/*
 * Read-only view of a system patch bundle's bundle.xml: the bundle's identity, its system target,
 * its sub-patches, its automation and its function value. Each sub-patch names its location,
 * patching tool, payload format and the target types it applies to. The nested enums map to and
 * from their XML strings through value() and fromValue(), which match exactly and
 * case-sensitively. Any other string, or null, throws IllegalArgumentException.
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

/**
 * The contents of a system patch bundle's bundle.xml.
 */
public interface SystemPatchBundle {

  String getTypeVersion();

  /**
   * The same PatchType enum gives the type of each sub-patch.
   */
  PatchType getBundleType();

  String getPatchAbstract();

  String getPatchId();

  String getPatchUpi();

  /**
   * A String, not a boolean, so callers must read its text themselves.
   */
  String getIsDeployOrderRequired();

  /**
   * Inside this interface, System resolves to the nested interface, not java.lang.System.
   */
  System getSystem();

  List<SubPatch> getSubPatches();

  Automation getAutomation();

  Fvalue getFvalue();

  /**
   * Shared by the bundle's system target and each sub-patch's target types; System extends it by
   * adding a URM id.
   */
  interface TargetType {
    EmTargetType getType();

    String getVersion();

    String getVersionAfterPatching();

    String getPropertyName();

    String getPropertyValue();

    Product getProduct();

    Release getRelease();
  }

  interface Product {
    String getQpartId();

    String getAruId();

    String getValue();
  }

  interface Release {
    String getUrmId();

    String getAruId();

    String getValue();
  }

  /**
   * This name shadows java.lang.System for all code inside SystemPatchBundle, so a call there such
   * as System.out must be written as java.lang.System.out.
   */
  interface System extends TargetType {
    String getUrmId();
  }

  interface SubPatch {
    String getPatchUpi();

    String getPatchId();

    String getPlatform();

    String getLocation();

    PatchingTool getPatchingTool();

    String getToolVersion();

    PatchType getPatchType();

    String getVersionAfterPatching();

    PayloadFormat getPayloadFormat();

    /**
     * Boxed Boolean, so unboxing a null result would throw NullPointerException.
     */
    Boolean areRpmFilesPackaged();

    String getDestinationRepoLocation();

    /**
     * A String, like getIsDeployOrderRequired, rather than a boolean.
     */
    String getRebootRequired();

    Release getReleaseAfterPatching();

    List<TargetType> getTargetTypes();
  }

  interface Automation {
    String getHash();

    String getOplanVersion();
  }

  interface Fvalue {
    String getMinOpatchVersion();

    String getValue();

    String getFunction();
  }

  enum EmTargetType {
    HOST("host"),
    ORACLE_HOME("oracle_home"),
    WEBLOGIC_DOMAIN("weblogic_domain");

    private final String value;

    EmTargetType(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

    public static EmTargetType fromValue(String v) {
      for (EmTargetType c : values()) {
        if (c.value.equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v);
    }
  }

  enum PatchingTool {
    OPATCH("opatch"),
    OPATCHAUTO("opatchauto");

    private final String value;

    PatchingTool(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

    public static PatchingTool fromValue(String v) {
      for (PatchingTool c : values()) {
        if (c.value.equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v);
    }
  }

  enum PatchType {
    SYSTEM_PATCH("system-patch"),
    ONE_OFF("one-off");

    private final String value;

    PatchType(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

    /**
     * For example, "one-off" gives ONE_OFF, while "ONE_OFF" or "one_off" throws
     * IllegalArgumentException.
     */
    public static PatchType fromValue(String v) {
      for (PatchType c : values()) {
        if (c.value.equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v);
    }
  }

  enum PayloadFormat {
    ZIP("zip"),
    RPM("rpm");

    private final String value;

    PayloadFormat(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

    /**
     * For example, "rpm" gives RPM, while "RPM" throws.
     */
    public static PayloadFormat fromValue(String v) {
      for (PayloadFormat c : values()) {
        if (c.value.equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v);
    }
  }
}
