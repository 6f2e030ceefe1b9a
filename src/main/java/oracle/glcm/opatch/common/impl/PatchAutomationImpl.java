/*
 * Reads patch automation metadata held by a PatchAutomationDAO and presents it through read-only
 * wrapper objects, and can write the DAO's object back out to a patch directory. The String
 * constructor loads the metadata from a file location as soon as it runs. The no-argument
 * constructor builds a DAO without a location, for use with saveToDir. Each per-phase query calls
 * getActions to pick the action list for one patching phase. It then keeps the entries whose JAXB
 * value has the wanted generated type and wraps each one. Every wrapper copies the fields of its
 * generated object in its constructor, and nested lists are wrapped one to one by small helper
 * loops.
 */
package oracle.glcm.opatch.common.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;

import oracle.glcm.opatch.common.api.PatchAutomation;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.PatchMetadataWritingException;
import oracle.glcm.opatch.common.impl.automation.ActionType;
import oracle.glcm.opatch.common.impl.automation.AutomationVariables;
import oracle.glcm.opatch.common.impl.dao.PatchAutomationDAO;

/**
 * This class is the implementation of {@link PatchAutomation} It provides
 * API which constructs the automation.xml file from an object of
 * {@link PatchAutomation} and to create the object from the contents
 * of automation.xml
 * 
 */

public class PatchAutomationImpl implements PatchAutomation {
  /**
   * The logger is named after the runtime class, and only getVariables uses it, to report a
   * missing variables section.
   */
  private final Logger logger =
    Logger.getLogger(this.getClass().getName());

  /**
   * Every query reads through padao.getPatchAutomationObj(), so this field must be set before any
   * query runs; both constructors set it.
   */
  private PatchAutomationDAO padao = null;

  public PatchAutomationImpl() {
    padao = new PatchAutomationDAO();
  }

  /**
   * The target path is patchLoc followed directly by Constants.PATH and then
   * Constants.AUTOMATION_XML, with no check on whether patchLoc already ends in that separator.
   * Write failures reach the caller as PatchMetadataWritingException.
   */
  public void saveToDir(String patchLoc)
    throws PatchMetadataWritingException {
    /*
     * Write the object of {@link PatchAutomation} to automation.xml
     */
    padao.savePatchAutomationObj(patchLoc+Constants.PATH+Constants.AUTOMATION_XML);
  }

  /**
   * Loading happens in the constructor, so an unreadable or invalid file fails here with
   * PatchMetadataLoadingException rather than on a later query.
   */
  public PatchAutomationImpl(String patchAutomationFileLocation)
    throws PatchMetadataLoadingException {
    /*
     * Loads the automation.xml file into object of {@link PatchAutomation}
     */
    padao = new PatchAutomationDAO(patchAutomationFileLocation);
  }

  /***************************************************************************
   * IMPLEMENTATION OF THE APIS IN {@link PatchAutomation} *
   **************************************************************************/

  public List<Variable> getVariables() {
    // The result is never null: it is empty when the section is absent or lists no variables.
    List<Variable> result = new ArrayList<Variable>();
    AutomationVariables autovars =
      this.padao.getPatchAutomationObj().getAutomationVariables();
    // A missing automation-variables section is not treated as an error; it is logged at info
    // level and an empty list is returned.
    if (autovars == null) {
      logger.info("automation-variables does not exist in automation.xml");
    } else {
      List<oracle.glcm.opatch.common.impl.automation.Variable> vars =
        autovars.getVariable();
      // Each generated variable becomes exactly one VariableImpl, and the document order is kept.
      for (oracle.glcm.opatch.common.impl.automation.Variable v : vars) {
        VariableImpl avi = new VariableImpl(v);
        result.add(avi);
      }
    }
    return result;
  }

  /**
   * Returns the J2EE lifecycle actions of one phase in document order, skipping every other kind
   * of action in that phase; the result is empty, never null, when the phase has no section.
   */
  public List<J2EELifecycleAction>
    getJ2EELifeCycleActions(PatchingPhase phase) {

    List<J2EELifecycleAction> result = new ArrayList<J2EELifecycleAction>();
    // This is null when the phase's section is absent or the phase is not one of the five that
    // getActions handles.
    List<JAXBElement<? extends ActionType>> actionTypes = getActions(phase);

    if (actionTypes != null) {
      /* Keep only the J2EE lifecycle actions of the phase.
        */
      for (JAXBElement<? extends ActionType> aoc : actionTypes) {
        // An instanceof test also accepts subclasses of the generated J2EELifecycleAction type, so
        // the cast below always succeeds.
        if (aoc.getValue() instanceof 
            oracle.glcm.opatch.common.impl.automation.J2EELifecycleAction) {
          result.add(new J2EELifecycleActionImpl((oracle.glcm.opatch.common.impl.automation.J2EELifecycleAction)aoc.getValue()));
        }
      }
    }
    return result;
  }

  /**
   * Works like getJ2EELifeCycleActions but keeps only the generated DeployAction values; the
   * result is never null.
   */
  public List<DeployAction> getDeployActions(PatchingPhase phase) {
    List<DeployAction> result = new ArrayList<DeployAction>();
    List<JAXBElement<? extends ActionType>> actionTypes = getActions(phase);
    if (actionTypes != null) {
      for (JAXBElement<? extends ActionType> aoc : actionTypes) {
        if (aoc.getValue() instanceof 
            oracle.glcm.opatch.common.impl.automation.DeployAction) {
          result.add(new DeployActionImpl((oracle.glcm.opatch.common.impl.automation.DeployAction)aoc.getValue()));
        }
      }
    }
    return result;
  }

  /**
   * Maps a phase to the getAction() list of its section in the generated object. It returns null
   * when that section is missing or when the phase falls outside the listed cases, and every
   * caller checks for that null before looping.
   */
  private List<JAXBElement<? extends ActionType>>
    getActions(PatchingPhase phase) {
    List<JAXBElement<? extends ActionType>> actionTypes = null;

    // A null phase makes this enum switch throw NullPointerException before any case is tried.
    switch (phase) {
    case PRE_PATCH_APPLICATION:
      if (this.padao.getPatchAutomationObj().getPrePatchApplication() != null)
        actionTypes =
            this.padao.getPatchAutomationObj().getPrePatchApplication().getAction();
      break;
    case PATCH_APPLICATION:
      if (this.padao.getPatchAutomationObj().getPatchApplication() != null)
        actionTypes =
            this.padao.getPatchAutomationObj().getPatchApplication().getAction();
      break;
    case POST_PATCH_APPLICATION:
      if (this.padao.getPatchAutomationObj().getPostPatchApplication() != null)
        actionTypes =
            this.padao.getPatchAutomationObj().getPostPatchApplication().getAction();
      break;
    case POST_PATCH_GI_APPLICATION:
      if (this.padao.getPatchAutomationObj().getPostPatchGiApplication() != null)
        actionTypes =
            this.padao.getPatchAutomationObj().getPostPatchGiApplication().getAction();
        break;
    case POST_PATCH_RAC_APPLICATION:
        if (this.padao.getPatchAutomationObj().getPostPatchRacApplication() != null)
            actionTypes =
                this.padao.getPatchAutomationObj().getPostPatchRacApplication().getAction();
      break;
    // Any phase without a case keeps actionTypes null, so the public queries return an empty list
    // for it.
    default:
      // Do nothing
      break;
    }
    return actionTypes;
  }

  /**
   * A snapshot of one generated variable. When it is built from null, every field stays null,
   * including promptUser.
   */
  public class VariableImpl implements Variable {

    private String name = null;
    /**
     * These flags are boxed, so they stay null for an instance built from null instead of reading
     * as false.
     */
    private Boolean required = null;
    private Boolean secured = null;
    private String defaultValue = null;
    private UserMessage promptUser = null;

    public VariableImpl(
      oracle.glcm.opatch.common.impl.automation.Variable v) {
      if (v != null) {
        this.name = v.getName();
        this.required = v.isRequired();
        this.secured = v.isSecured();
        this.defaultValue = v.getDefaultValue();
        // The prompt wrapper is created even when the source has no prompt. In that case
        // getPromptUser returns a UserMessageImpl whose key and value are both null.
        this.promptUser = new UserMessageImpl(v.getPromptUser());
      }
    }

    public String getName() {
      return this.name;
    }

    public Boolean isSecured() {
      return this.secured;
    }

    public String getDefaultValue() {
      return this.defaultValue;
    }

    public UserMessage getPromptUser() {
      return this.promptUser;
    }

    public Boolean isRequired() {
      return this.required;
    }


  }

  /**
   * Holds a property key and a text value copied from a generated message; a null source leaves
   * both null.
   */
  class UserMessageImpl implements UserMessage {
    String key = null;
    String value = null;

    public UserMessageImpl(
      oracle.glcm.opatch.common.impl.automation.UserMessage um) {
      if (um != null) {
        key = um.getPropertyKey();
        value = um.getValue();
      }
    }

    public String getPropertyKey() {
      return key;
    }

    public String getValue() {
      return value;
    }

    /**
     * For key "k" and value "v" this gives "Key:k Value:v"; null parts print as "null".
     */
    public String toString() {
      return ("Key:" + key + " Value:" + value);
    }
  }

  /**
   * Wraps a generated readme. For a non-null source, all three message fields are non-null
   * wrappers even when the matching source parts are absent.
   */
  class ReadmeImpl implements Readme {
    UserMessage userMessage = null;
    List<Readme.Parameter> listParams = null;
    UserMessage title = null;
    UserMessage troubleshoot = null;

    ReadmeImpl(oracle.glcm.opatch.common.impl.automation.Readme r) {
      if (r != null) {
        userMessage = new UserMessageImpl(r.getMessage());
        // getListParams loops over r.getParameter() directly, so that getter must return a list,
        // not null.
        listParams = getListParams(r.getParameter());
        title = new UserMessageImpl(r.getTitle());
        troubleshoot = new UserMessageImpl(r.getTroubleshoot());
      }
    }

    public UserMessage getUserMessage() {
      return userMessage;
    }

    public List<Readme.Parameter> getParameter() {
      return listParams;
    }

    public UserMessage getTitle() {
      return title;
    }

    public UserMessage getTroubleshoot() {
      return troubleshoot;
    }


    /**
     * listParams is null only for an instance built from a null readme. Parameter entries are
     * appended back to back with no separator or newline between them.
     */
    public String toString() {
      StringBuffer result = new StringBuffer();
      result.append("User Message:" +
                    (userMessage == null ? null : userMessage.toString()) +
                    "\n");
      result.append("Title:" +
                    (title == null ? null : title.toString()) +
                    "\n");

      if(listParams == null)
        result.append("Parameter is null");
      else {
        for (Readme.Parameter p : listParams)
          result.append("Parameter:" + p.toString());
      }
      result.append("Troubleshoot:" +
                    (troubleshoot == null ? null : troubleshoot.toString()) +
                    "\n");
      return result.toString();
    }

    /**
     * Copies name, type and value from one generated readme parameter; a null source leaves all
     * three null.
     */
    class ParameterImpl implements Parameter {

      String name = null;
      String type = null;
      String value = null;

      ParameterImpl(oracle.glcm.opatch.common.impl.automation.Readme.Parameter p) {
        if (p != null) {
          this.name = p.getName();
          this.type = p.getType();
          this.value = p.getValue();
        }
      }

      public String getName() {
        return this.name;
      }

      public String getType() {
        return this.type;
      }

      public String getValue() {
        return this.value;
      }


      public String toString() {
        return ("Name:" + name + " Type:" + type + " Value:" + value);
      }
    }

    /**
     * Builds one ParameterImpl per entry, keeping the order. A null entry becomes a ParameterImpl
     * with null fields, but a null list throws NullPointerException in the for-each.
     */
    List<Parameter>
      getListParams(List<oracle.glcm.opatch.common.impl.automation.Readme.Parameter> list) {
      List<Parameter> result = new ArrayList<Parameter>();
      for (oracle.glcm.opatch.common.impl.automation.Readme.Parameter p : list) {
        result.add(new ParameterImpl(p));
      }
      return result;
    }
  }

  /**
   * Copies home type, name and target home from a generated stripe; a null source leaves all three
   * null.
   */
  class StripeImpl implements Stripe {

    String homeType = null;
    String name = null;
    String targetHome = null;

    StripeImpl(oracle.glcm.opatch.common.impl.automation.Stripe s) {
      if (s != null) {
        this.homeType = s.getHomeType();
        this.name = s.getName();
        this.targetHome = s.getTargetHome();
      }
    }

    public String getHomeType() {
      return homeType;
    }

    public String getName() {
      return name;
    }

    public String getTargetHome() {
      return targetHome;
    }

    public String toString() {
      return ("HomeType:" + homeType + " Name:" + name + " TargetHome:" +
              targetHome);
    }

  }

  /**
   * Maps the attributes shared by every action kind. Subclasses call this constructor first and
   * then copy their own fields.
   */
  class ActionImpl implements Action {

    String actsOn = null;
    OnErrorType oet = null;
    Readme readme = null;
    String runAs = null;
    ServiceStatus ss = null;
    Stripe stripe = null;
    String tag = null;
    String type = null;
    String whilePatching = null;
    /**
     * These false defaults survive only when the instance is built from null; otherwise they are
     * replaced by whatever the source's getters return.
     */
    Boolean actsOnClone = false;
    Boolean cmdRequiredPassword = false;

    ActionImpl(ActionType at) {
      if (at != null) {
        this.actsOn = at.getActsOn();
        this.oet = createOnErrorType(at.getOnError());
        // For a non-null action, readme and stripe always hold wrappers, even when the source has
        // neither part.
        this.readme = new ReadmeImpl(at.getReadme());
        this.runAs = at.getRunAs();
        this.ss = createServiceStatus(at.getServiceStatus());
        this.stripe = new StripeImpl(at.getStripe());
        this.tag = at.getTag();
        this.type = at.getType();
        this.whilePatching = at.getWhilePatching();
        this.actsOnClone = at.isActsOnClone();
        this.cmdRequiredPassword = at.isCmdRequiresPassword();
      }
    }

    public String getActsOn() {
      return actsOn;
    }

    public OnErrorType getOnError() {
      return oet;
    }

    public Readme getReadme() {
      return readme;
    }

    public String getRunAs() {
      return runAs;
    }

    public ServiceStatus getServiceStatus() {
      return ss;
    }

    public Stripe getStripe() {
      return stripe;
    }

    public String getTag() {
      return tag;
    }

    public String getType() {
      return type;
    }

    public String getWhilePatching() {
      return whilePatching;
    }

    public Boolean getActsOnClone() {
      return actsOnClone;
    }

    public Boolean getCmdRequiredPassword() {
      return cmdRequiredPassword;
    }

    /**
     * Translates the generated enum by passing its value() string to the API enum's fromValue, so
     * both enums must use the same value strings; null in gives null out.
     */
    OnErrorType
      createOnErrorType(oracle.glcm.opatch.common.impl.automation.OnErrorType oet) {
      if (oet != null)
        return OnErrorType.fromValue(oet.value());
      return null;
    }

    /**
     * Same translation as createOnErrorType, for service status; null in gives null out.
     */
    ServiceStatus
      createServiceStatus(oracle.glcm.opatch.common.impl.automation.ServiceStatus ss) {
      if (ss != null)
        return ServiceStatus.fromValue(ss.value());
      return null;
    }
  }

  /*
   * Super Class for J2EE lifecycle actions
   */
  class LifecycleActionImpl extends ActionImpl implements LifecycleAction {

    /**
     * This stays null only when the instance is built from null.
     */
    List<Dependency> listDependency = null;

    LifecycleActionImpl(oracle.glcm.opatch.common.impl.automation.LifecycleAction la) {
      // super(la) has to be the first statement, so it runs before the null check; ActionImpl
      // handles a null argument by itself.
      super(la);
      if (la != null) {
        this.listDependency = getDependencyList(la.getDependency());
        
      }
    }

    public List<Dependency> getDependency() {
      return this.listDependency;
    }


    /**
     * Wraps one dependency of a lifecycle action. For a non-null source it always creates a
     * ReadmeImpl, even when the source has no readme.
     */
    class DependencyImpl implements Dependency {
      Readme readme = null;
      String type = null;

      DependencyImpl(oracle.glcm.opatch.common.impl.automation.LifecycleAction.Dependency d) {
        if (d != null) {
          this.readme = new ReadmeImpl(d.getReadme());
          this.type = d.getType();
        }
      }

      public Readme getReadme() {
        return this.readme;
      }

      public String getType() {
        return this.type;
      }
    }

    /**
     * Wraps each dependency in order; the source list must not be null, or the for-each throws.
     */
    List<Dependency>
      getDependencyList(List<oracle.glcm.opatch.common.impl.automation.LifecycleAction.Dependency> list) {
      List<Dependency> result = new ArrayList<Dependency>();
      for (oracle.glcm.opatch.common.impl.automation.LifecycleAction.Dependency d : list) {
        result.add(new DependencyImpl(d));
      }
      return result;
    }
  }

  /**
   * Adds the domain and applicable entity names on top of the lifecycle fields that
   * LifecycleActionImpl fills in through super(j).
   */
  public class J2EELifecycleActionImpl extends LifecycleActionImpl implements
                                                                   J2EELifecycleAction {


    String domain = null;
    List<String> appEntityName = null;

    J2EELifecycleActionImpl(oracle.glcm.opatch.common.impl.automation.J2EELifecycleAction j) {
      super(j);
      if (j != null) {
        this.domain = j.getDomain();
        // The list returned by the source getter is kept as it is, without wrapping its entries.
        this.appEntityName = j.getApplicableEntityName();
      }
    }

    public String getDomain() {
      return this.domain;
    }

    public List<String> getApplicableEntityNames() {
      return this.appEntityName;
    }

  }

  /**
   * Adds a domain and wrapped deploy artifacts on top of the common action fields.
   */
  public class DeployActionImpl extends ActionImpl implements DeployAction {

    String domain = null;
    List<DeployArtifact> deployArtifacts = null;

    DeployActionImpl(oracle.glcm.opatch.common.impl.automation.DeployAction da) {
      super(da);
      if (da != null) {
        this.domain = da.getDomain();
        this.deployArtifacts = createDeployArtifactList(da.getDeployArtifact());
      }
    }


    /**
     * Wraps each deploy artifact one to one, in order; a null list throws in the for-each.
     */
    List<DeployArtifact>
      createDeployArtifactList(List<oracle.glcm.opatch.common.impl.automation.DeployArtifact> list) {
      List<DeployArtifact> result = new ArrayList<DeployArtifact>();
      for (oracle.glcm.opatch.common.impl.automation.DeployArtifact da : list) {
        result.add(new DeployArtifactImpl(da));
      }
      return result;
    }

    public List<DeployArtifact> getDeployArtifacts() {
      return this.deployArtifacts;
    }

    public String getDomain() {
      return this.domain;
    }
  }

  /**
   * Wraps one command: its working directory, environment variables, parameters and source. A null
   * source leaves every field null.
   */
  class CommandImpl implements Command {

    String currentWorkingDir = null;
    List<EnvVar> envVars = null;
    List<String> params = null;
    Source source = null;

    CommandImpl(oracle.glcm.opatch.common.impl.automation.Command c) {
      if (c != null) {
        this.currentWorkingDir = c.getCurrentWorkingDir();
        this.envVars = createEnvVarsList(c.getEnvVar());
        // The parameter strings need no wrapping, so the source list is kept as returned.
        this.params = c.getParameter();
        this.source = new SourceImpl(c.getSource());
      }
    }

    public String getCurrentWorkingDir() {
      return this.currentWorkingDir;
    }

    public List<EnvVar> getEnvVar() {
      return this.envVars;
    }

    public List<String> getParameter() {
      return this.params;
    }

    public Source getSource() {
      return this.source;
    }

    /**
     * This only works for an instance built from a non-null command, because both loops need
     * envVars and params to be lists.
     */
    public String toString() {
      StringBuffer sf = new StringBuffer();

      for (EnvVar ev : envVars) {
        sf.append("EnvVar:" + ev + "\n");
      }
      for (String s : params) {
        sf.append("Param:" + s + "\n");
      }

      // SourceImpl supplies the text here, for example "Source:Type:t value:v".
      sf.append("Source:" + source + "\n");
      return sf.toString();
    }


    /**
     * Copies the name and value of one environment variable; a null source leaves both null.
     */
    class EnvVarImpl implements EnvVar {
      String name = null;
      String value = null;

      EnvVarImpl(oracle.glcm.opatch.common.impl.automation.Command.EnvVar ev) {
        if (ev != null) {
          this.name = ev.getName();
          this.value = ev.getValue();
        }
      }

      public String getName() {
        return this.name;
      }

      public String getValue() {
        return this.value;
      }

      public String toString() {
        return ("Name:" + name + " value:" + value);
      }
    }

    /**
     * Copies the type and value of a command source; a null source leaves both null.
     */
    class SourceImpl implements Source {
      String type = null;
      String value = null;

      SourceImpl(oracle.glcm.opatch.common.impl.automation.Command.Source s) {
        if (s != null) {
          type = s.getType();
          value = s.getValue();
        }
      }

      public String getType() {
        return this.type;
      }

      public String getValue() {
        return this.value;
      }

      public String toString() {
        return ("Type:" + type + " value:" + value);
      }
    }

    /**
     * Wraps each environment variable in order; the source list must be non-null.
     */
    List<EnvVar>
      createEnvVarsList(List<oracle.glcm.opatch.common.impl.automation.Command.EnvVar> evList) {
      List<EnvVar> result = new ArrayList<EnvVar>();
      for (oracle.glcm.opatch.common.impl.automation.Command.EnvVar ev : evList) {
        result.add(new EnvVarImpl(ev));
      }
      return result;
    }
  }


  /**
   * Adds the wrapped command list on top of the common action fields. No public query in this
   * class builds one except getCommandActions.
   */
  class CommandActionImpl extends ActionImpl implements CommandAction {

    List<Command> commandList = null;

    CommandActionImpl(oracle.glcm.opatch.common.impl.automation.CommandAction ca) {
      super(ca);
      if (ca != null) {
        commandList = createCommandList(ca.getCommand());
      }
    }

    public List<Command> getCommand() {
      return this.commandList;
    }

    /**
     * Builds one CommandImpl per generated command, keeping the order; a null list throws in the
     * for-each.
     */
    List<Command>
      createCommandList(List<oracle.glcm.opatch.common.impl.automation.Command> cmdList) {
      List<Command> result = new ArrayList<Command>();
      for (oracle.glcm.opatch.common.impl.automation.Command c : cmdList) {
        result.add(new CommandImpl(c));
      }
      return result;
    }
  }

  /**
   * Copies one deploy artifact's file name, destination path, name, revision and base-composite
   * flag.
   */
  public class DeployArtifactImpl implements DeployArtifact {
    private String fileName = null;
    private String destinationPath = null;
    private String name = null;
    private String revision = null;
    /**
     * This starts at false and is overwritten only with a non-null source value, so
     * getBaseCompositeDeployment never returns null, unlike the flags in ActionImpl.
     */
    private Boolean baseCompositeDeployment = false;

    public DeployArtifactImpl(
      oracle.glcm.opatch.common.impl.automation.DeployArtifact daf) {
      if (daf != null) {
        this.fileName = daf.getFileName();
        this.destinationPath = daf.getDestinationPath();
        this.name = daf.getName();
        this.revision = daf.getRevision();
        if(daf.isBaseCompositeDeployment() != null)
          this.baseCompositeDeployment = daf.isBaseCompositeDeployment();
      }
    }

    public String getFileName() {
      return this.fileName;
    }

    public String getDestinationPath() {
      return this.destinationPath;
    }

    public String getName() {
      return this.name;
    }

    public String getRevision() {
      return this.revision;
    }

    public Boolean getBaseCompositeDeployment() {
      return this.baseCompositeDeployment;
    }
  }

  /**
   * Same pattern as getDeployActions, keeping only generated CommandAction values in document
   * order; the result is empty, never null, when nothing matches.
   */
  public List<CommandAction> getCommandActions(PatchingPhase phase) {
    List<CommandAction> result = new ArrayList<CommandAction>();
    List<JAXBElement<? extends ActionType>> actionTypes = getActions(phase);

    if (actionTypes != null) {
      /* Keep only the command actions of the phase.
        */
      for (JAXBElement<? extends ActionType> aoc : actionTypes) {
        if (aoc.getValue() instanceof 
            oracle.glcm.opatch.common.impl.automation.CommandAction) {
          result.add(new CommandActionImpl((oracle.glcm.opatch.common.impl.automation.CommandAction)aoc.getValue()));
        }
      }
    }
    return result;
  }
}
