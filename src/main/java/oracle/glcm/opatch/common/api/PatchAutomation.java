/*
 * Read-only view of a patch's automation.xml: the declared variables and, for each patching phase,
 * three kinds of actions (J2EE lifecycle, deploy and command) that all extend the shared Action
 * base. saveToDir writes the automation back under a patch location and reports failure as
 * PatchMetadataWritingException. The string-valued nested enums map to and from their XML text
 * through value() and fromValue().
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

/**
 * The contents of a patch's automation.xml: its automation variables and the
 * actions of each patching phase.
 */
public interface PatchAutomation {

  void saveToDir(String patchLoc) throws PatchMetadataWritingException;

  List<Variable> getVariables();

  List<J2EELifecycleAction> getJ2EELifeCycleActions(PatchingPhase phase);

  List<DeployAction> getDeployActions(PatchingPhase phase);

  List<CommandAction> getCommandActions(PatchingPhase phase);

  /**
   * Unlike DomainConfigInventory.PhaseType, this enum carries no XML strings and has two extra
   * phases, GI and RAC, so the two enums can't be converted by name for those values.
   */
  enum PatchingPhase {
    PRE_PATCH_APPLICATION,
    PATCH_APPLICATION,
    POST_PATCH_APPLICATION,
    POST_PATCH_GI_APPLICATION,
    POST_PATCH_RAC_APPLICATION
  }

  enum OnErrorType {
    FAIL("fail"),
    CONTINUE("continue");

    private final String value;

    OnErrorType(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

    /**
     * The match is exact and case-sensitive: "fail" gives FAIL, but "Fail" or "FAIL" throws
     * IllegalArgumentException. A null v matches nothing and also throws, with a null message.
     */
    public static OnErrorType fromValue(String v) {
      for (OnErrorType c : values()) {
        if (c.value.equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v);
    }
  }

  enum ServiceStatus {
    ONLINE("online"),
    OFFLINE("offline");

    private final String value;

    ServiceStatus(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

    public static ServiceStatus fromValue(String v) {
      for (ServiceStatus c : values()) {
        if (c.value.equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v);
    }
  }

  interface Variable {
    String getName();

    /**
     * Boxed Boolean, like isRequired below, so unboxing a null result would throw
     * NullPointerException.
     */
    Boolean isSecured();

    String getDefaultValue();

    UserMessage getPromptUser();

    Boolean isRequired();
  }

  interface UserMessage {
    String getPropertyKey();

    String getValue();
  }

  interface Readme {
    UserMessage getUserMessage();

    List<Parameter> getParameter();

    UserMessage getTitle();

    UserMessage getTroubleshoot();

    interface Parameter {
      String getName();

      String getType();

      String getValue();
    }
  }

  interface Stripe {
    String getHomeType();

    String getName();

    String getTargetHome();
  }

  interface Action {
    String getActsOn();

    OnErrorType getOnError();

    Readme getReadme();

    String getRunAs();

    ServiceStatus getServiceStatus();

    Stripe getStripe();

    String getTag();

    String getType();

    String getWhilePatching();

    Boolean getActsOnClone();

    Boolean getCmdRequiredPassword();
  }

  /**
   * Adds the list of dependencies, each with its own readme and type, to the base Action.
   */
  interface LifecycleAction extends Action {
    List<Dependency> getDependency();

    interface Dependency {
      Readme getReadme();

      String getType();
    }
  }

  /**
   * A lifecycle action that names its domain and the entities it applies to.
   */
  interface J2EELifecycleAction extends LifecycleAction {
    String getDomain();

    List<String> getApplicableEntityNames();
  }

  /**
   * Unlike a lifecycle action, a deploy action carries the artifacts to deploy and has no
   * dependencies.
   */
  interface DeployAction extends Action {
    List<DeployArtifact> getDeployArtifacts();

    String getDomain();
  }

  interface DeployArtifact {
    String getFileName();

    String getDestinationPath();

    String getName();

    String getRevision();

    Boolean getBaseCompositeDeployment();
  }

  interface Command {
    String getCurrentWorkingDir();

    List<EnvVar> getEnvVar();

    List<String> getParameter();

    Source getSource();

    interface EnvVar {
      String getName();

      String getValue();
    }

    interface Source {
      String getType();

      String getValue();
    }
  }

  /**
   * Each command action holds a list of commands; each command has its working directory,
   * environment variables, parameters and source.
   */
  interface CommandAction extends Action {
    List<Command> getCommand();
  }
}
