/*
 * Supplies the patch-inventory view of a patch. Every top-level getter forwards to a
 * PatchInventoryDAO built from an inventory location, and saveToDir has that DAO write its
 * inventory XML into a destination patch directory. The inner classes are small holders for the
 * nested inventory types, such as components, bugs, platforms, prerequisites and products, and
 * they return their constructor arguments from getters. ComponentImpl alone defines equality,
 * based on name and version.
 */
package oracle.glcm.opatch.common.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import oracle.glcm.opatch.common.api.ContentType;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.PatchMetadataWritingException;
import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.glcm.opatch.common.impl.dao.PatchInventoryDAO;
import oracle.glcm.opatch.common.utils.LocalUtils;

/**
 * Implementation of API PatchInventory class, backed by a PatchInventoryDAO
 * loaded from an inventory location.
 */
public class PatchInventoryImpl implements PatchInventory {

    /**
     * Null when the no-argument constructor is used; the getters and saveToDir dereference it, so
     * they need the location-based constructor.
     */
    private PatchInventoryDAO pidao = null;

    public PatchInventoryImpl() {
    }

    /**
     * Loading happens in the DAO constructor, so a loading failure surfaces as
     * PatchMetadataLoadingException at construction rather than on the first read.
     */
    public PatchInventoryImpl(String inventoryLoc) throws PatchMetadataLoadingException {
	pidao = new PatchInventoryDAO(inventoryLoc);
    }

    public String getPatchId() {
	return pidao.getPatchId();
    }

    public String getPatchUpid() {
	return pidao.getPatchUpid();
    }

    public List<Component> getComponents() {
	return pidao.getComponents();
    }

    public List<List<Component>> getAtLeastOneComponents() {
	return pidao.getAtLeastOneComponents();
    }

    /**
     * Creates dest + PATH + PATCH_CONFIG_DIR if it is absent, but writes the inventory to dest +
     * PATH + INVENTORY_XML; the directory check only decides whether the save goes ahead.
     */
    protected void saveToDir(String destinationPatchLoc) throws PatchMetadataWritingException {
	File dir = new File(destinationPatchLoc + Constants.PATH + Constants.PATCH_CONFIG_DIR);

	if (!dir.exists()) {
	    dir.mkdirs();
	}

	// The save goes ahead only when the config path exists as a directory; a plain file there, or
	// a failed mkdirs, raises PatchMetadataWritingException.
	if (dir.exists() && !dir.isFile()) {
	    String inventoryFile = destinationPatchLoc + Constants.PATH + Constants.INVENTORY_XML;
	    pidao.save(inventoryFile);
	}

	else {
	    throw new PatchMetadataWritingException("Cannot create directory " + destinationPatchLoc + Constants.PATH
			    + Constants.PATCH_CONFIG_DIR + " for cloning patch inventory.xml");
	}

    }

    public String getPatchDescription() {
	return pidao.getPatchDescription();
    }

    public String getOpackVersion() {
	return pidao.getOpackVersion();
    }

    public String getBundleDescription() {
	return pidao.getBundleDescription();
    }

    public String getMinOpatchVersion() {
	return pidao.getMinOpatchVersion();
    }

    public Boolean getCannotAutoRollback() {
	return pidao.getCannotAutoRollback();
    }

    public Boolean getNotRollbackable() {
	return pidao.getNotRollbackable();
    }

    /**
     * PatchFastInstallImpl reads this through the PatchInventory interface, via getTime, as the
     * creation time of the maintenance-alias patch record.
     */
    @Override
    public Calendar getDateOfPatch() {
	return pidao.getDateOfPatch();
    }

    public String getUniqueTag() {
	return pidao.getUniqueTag();
    }

    /**
     * PatchFastInstallImpl iterates this list to build the bug numbers of a metadata patch.
     */
    @Override
    public List<Bug> getBugs() {
	return pidao.getBugs();
    }

    public List<OsPlatform> getOsPlatforms() {
	return pidao.getOsPlatforms();
    }

    public List<Executable> getExecutables() {
	return pidao.getExecutables();
    }

    public Boolean getInstanceShutdown() {
	return pidao.getInstanceShutdown();
    }

    public String getInstanceShutdownMessage() {
	return pidao.getInstanceShutdownMessage();
    }

    public Boolean getOnlineRacInstallable() {
	return pidao.getOnlineRacInstallable();
    }

    public Boolean getRunAsRoot() {
	return pidao.getRunAsRoot();
    }

    public Boolean getSqlMigrate() {
	return pidao.getSqlMigrate();
    }

    public List<Prereq> getWlsPrereqOneoffs() {
	return pidao.getWlsPrereqOneoffs();
    }

    public List<Prereq> getPrereqOneoffs() {
	return pidao.getPrereqOneoffs();
    }

    public List<Prereq> getCoreqOneoffs() {
	return pidao.getCoreqOneoffs();
    }

    public List<Prereq> getOverlayOneoffs() {
	return pidao.getOverlayOneoffs();
    }

    public String getPatchType() {
	return pidao.getPatchType();
    }

    public PatchSubType getPatchSubType() {
	return pidao.getPatchSubType();
    }

    public String getPatchLanguage() {
	return pidao.getPatchLanguage();
    }

    public ProductFamily getProductFamily() {
	return pidao.getProductFamily();
    }

    public String getPatchModel() {
	return pidao.getPatchModel();
    }

    public Boolean getAuto() {
	return pidao.getAuto();
    }

    public Boolean getExitIfPrescriptError() {
	return pidao.getExitIfPrescriptError();
    }

    public Boolean getTranslatable() {
	return pidao.getTranslatable();
    }

    public List<Application> getApplicationShutdownList() {
	return pidao.getApplicationShutdownList();
    }

    public String getApplicableProduct() {
	return pidao.getApplicableProduct();
    }

    public List<Product> getProducts() {
	return pidao.getProducts();
    }

    public List<Automation> getAutomations() {
	return pidao.getAutomations();
    }

    public List<SystemComponent> getSystemComponentList() {
	return pidao.getSystemComponentList();
    }

    public List<ApplicationDir> getAppDirs() {
	return pidao.getAppDirs();
    }

    /**
     * PatchFastInstallImpl checks the content type from this object for METADATA before it
     * fast-installs a patch.
     */
    @Override
    public PatchCharacteristics getPatchChara() {
	return pidao.getPatchChara();
    }

    public Boolean getStrsubsPropertyFile() {
	return pidao.getStrsubsPropertyFile();
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing PatchInventoryImpl.
     */
    public class ComponentImpl implements Component {

	private String name = null;
	private String version = null;
	private String patchLevel = null;
	/**
	 * Option code from the inventory; isRequired compares it with "R".
	 */
	private String optString = null;

	public ComponentImpl(String name, String version, String patchLevel, String optString) {
	    this.name = name;
	    this.version = version;
	    this.patchLevel = patchLevel;
	    this.optString = optString;
	}

	@Override
	public String getName() {
	    return this.name;
	}

	@Override
	public String getVersion() {
	    return this.version;
	}

	/**
	 * @return String patchLevel, may be null or empty
	 */
	@Override
	public String getPatchLevel() {
	    return this.patchLevel;
	}

	/**
	 * Returns true if the component is REQUIRED one, i.e. its option
	 * string is "R" (case-insensitive).
	 * 
	 * @return Boolean
	 */
	public Boolean isRequired() {
	    // equalsIgnoreCase is called on the field, so optString must be non-null when this runs.
	    return this.optString.equalsIgnoreCase("R");
	}

	public String getOptString() {
	    return this.optString;
	}

	/**
	 * Hashes the concatenation of name and version, matching equals, which also ignores patch
	 * level and option; for example name "db" and version "12.1" hash as "db12.1", and a null
	 * field contributes the text "null".
	 */
	@Override
	public int hashCode() {
	    String str = this.name + this.version;
	    return str.hashCode();
	}

	@Override
	public boolean equals(Object o) {
	    // Compares with any Component through its getters, so patch level and option string play
	    // no part; two components differing only in patch level are equal.
	    return o instanceof Component && Objects.equals(this.name, ((Component) o).getName())
		&& Objects.equals(this.version, ((Component) o).getVersion());
	}
	
	 @Override
	 public String toString() {
		    // For example name "db", version "1.0" and level "2" give "db 1.0 (patch-level 2)";
		    // when LocalUtils reports the level as null or empty, the result is just "db 1.0".
		    return this.getName() + " " + this.getVersion() + ((!LocalUtils.isNullOrEmpty(this.getPatchLevel(), true)) ? " (patch-level " + this.getPatchLevel() + ")" : "");
		  }

    }

    public class ProductFamilyImpl implements ProductFamily {

	private List<String> subProducts = null;
	private String value = "";

	public ProductFamilyImpl(String value, List<String> subProducts) {
	    this.value = value;
	    this.subProducts = subProducts;
	}

	/**
	 * Never returns null: a missing list yields a new empty list on each call, while a stored list
	 * is returned as the same reference.
	 */
	public List<String> getSubProducts() {
	    if (null == subProducts) {
		return new ArrayList<String>();
	    } else {
		return this.subProducts;
	    }
	}

	public String getValue() {
	    return this.value;
	}
    }

    public class OsPlatformImpl implements OsPlatform {

	private String name = null;
	private String id = null;

	public OsPlatformImpl(String name, String id) {
	    this.name = name;
	    this.id = id;
	}

	public String getName() {
	    return this.name;
	}

	public String getId() {
	    return this.id;
	}
    }

    public class BugImpl implements Bug {

	private String number = null;
	private String desc = null;

	public BugImpl(String number, String desc) {
	    this.number = number;
	    this.desc = desc;
	}

	@Override
	public String getNumber() {
	    return this.number;
	}

	public String getDescription() {
	    return this.desc;
	}
    }

    public class ExecutableImpl implements Executable {

	private String path = null;

	public ExecutableImpl(String path) {
	    this.path = path;
	}

	public String getPath() {
	    return this.path;
	}
    }

    public class PrereqImpl implements Prereq {

	private String id = null;
	private String opt = null;

	public PrereqImpl(String id, String opt) {
	    this.id = id;
	    this.opt = opt;
	}

	public String getOneoffId() {
	    return this.id;
	}

	public String getOption() {
	    return this.opt;
	}
    }

    public class ProductImpl implements Product {

	private String name = null;
	private List<String> versions = null;

	public ProductImpl(String name, List<String> versions) {
	    this.name = name;
	    this.versions = versions;
	}

	public String getName() {
	    return this.name;
	}

	/**
	 * Returns the stored list as given, possibly null; unlike getSubProducts, there is no
	 * empty-list fallback.
	 */
	public List<String> getVersions() {
	    return this.versions;
	}
    }

    public class ApplicationImpl implements Application {

	private String name = null;
	private String version = null;

	public ApplicationImpl(String name, String version) {
	    this.name = name;
	    this.version = version;
	}

	public String getVersion() {
	    return this.version;
	}

	public String getName() {
	    return this.name;
	}
    }

    public class AutomationImpl implements Automation {

	private String filename = null;

	public AutomationImpl(String filename) {
	    this.filename = filename;
	}

	public String getFileName() {
	    return this.filename;
	}
    }

    public class SystemComponentImpl implements SystemComponent {

	private String name = null;
	private String version = null;
	private Boolean shutdown = null;

	public SystemComponentImpl(String name, String version, Boolean shutdown) {
	    this.name = name;
	    this.version = version;
	    this.shutdown = shutdown;
	}

	public String getName() {
	    return this.name;
	}

	/**
	 * Boxed Boolean, so it is null when the constructor was given null.
	 */
	public Boolean getShutDown() {
	    return this.shutdown;
	}

	public String getVersion() {
	    return this.version;
	}
    }

    /**
     * The constructor takes minOpatchVersion, hashFunction and value in that order, which differs
     * from the field order; getFunction returns hashFunction.
     */
    public class FvalueImpl implements Fvalue {

	String hashFunction = null;
	String minOpatchVersion = null;
	String value = null;

	public FvalueImpl(String minOpatchVersion, String hashFunction, String value) {
	    this.hashFunction = hashFunction;
	    this.minOpatchVersion = minOpatchVersion;
	    this.value = value;
	}

	@Override
	public String getFunction() {
	    return this.hashFunction;
	}

	public String getMinOpatchVersion() {
	    return this.minOpatchVersion;
	}

	@Override
	public String getValue() {
	    return this.value;
	}
    }

    public String getConstituentPatchId() {
	return pidao.getConstituentPatchId();
    }

    public Boolean getFMWRolling() {
	return pidao.getFMWRolling();
    }

    public Boolean getFMWFeatureBearing() {
	return pidao.getFMWFeatureBearing();
    }

    public Boolean getSqlPatch() {
	return pidao.getSqlPatch();
    }

    public String getSqlPatchDatabaseStartupMode() {
	return pidao.getSqlPatchDatabaseStartupMode();
    }

    @Override
    public Fvalue getFvalue() {
	return pidao.getFvalue();
    }

    public Boolean getDeleteOldDirectory() {
	return pidao.getDeleteOldDirectory();
    }

    public class ApplicationDirImpl implements ApplicationDir {

	private String path = null;

	public ApplicationDirImpl(String path) {
	    this.path = path;
	}

	public String getPath() {
	    return this.path;
	}
    }

    /**
     * The only holder here that is filled by a setter: the content type starts null until
     * setContentType is called, and PatchFastInstallImpl treats a null type as not metadata.
     */
    public class PatchCharacteristicsImpl implements PatchCharacteristics {

	private ContentType contentType = null;

	public void setContentType(ContentType contentType) {
	    this.contentType = contentType;
	}

	@Override
	public ContentType getContentType() {
	    return this.contentType;
	}
    }

}
