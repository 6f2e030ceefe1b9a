/*
 * Reads a patch directory's metadata and serves it through the Patch interface. The constructor
 * always loads inventory.xml, and loads automation.xml and the maintenance alias info file only
 * when they exist on disk; the nullable fields record which of them were found.
 * getMaintenanceAliasActionHolders turns the loaded aliases into ADD actions. cloneMetadata writes
 * the same set of files into another directory, re-saving the inventory and automation objects and
 * copying the alias file as it is.
 */
package oracle.glcm.opatch.common.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.PatchMetadataWritingException;
import oracle.glcm.opatch.common.api.alias.ArtifactReference;
import oracle.glcm.opatch.common.api.alias.MaintenanceAlias;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.api.alias.action.ActionType;
import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasAction;
import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasActionHolder;
import oracle.glcm.opatch.common.api.alias.action.MappingAction;
import oracle.glcm.opatch.common.impl.alias.MaintenanceAliasInventoryImpl;
import oracle.glcm.opatch.common.impl.alias.action.ArtifactReferenceActionImpl;
import oracle.glcm.opatch.common.impl.alias.action.MaintenanceAliasActionHolderImpl;
import oracle.glcm.opatch.common.impl.alias.action.MaintenanceAliasActionImpl;
import oracle.glcm.opatch.common.impl.dao.MaintenanceAliasInfoDAO;

/**
 * Implementation of API Patch class, made from the metadata of a patch directory:
 * its inventory.xml, and its automation.xml and maintenance_alias_info.xml when present.
 */
public class PatchImpl implements Patch {

    /**
     * Resolved against the patch directory, under its config directory.
     */
    private static final String MAINTENANCE_ALIAS_INFO_XML = Constants.PATCH_CONFIG_DIR + Constants.PATH
		    + "maintenance_alias_info.xml";

    private PatchInventoryImpl inventory = null;
    private PatchAutomationImpl automation = null;
    private MaintenanceAliasInventoryImpl maintenanceAliases = null;
    /**
     * Set only after the alias file has loaded, so cloneMetadata copies it exactly when
     * maintenanceAliases is non-null.
     */
    private String maintenanceAliasInfoFile = null;

    protected PatchImpl(String patchDir) throws PatchMetadataLoadingException, MaintenanceAliasException {
	// inventory.xml is required; if it fails to load, construction ends with
	// PatchMetadataLoadingException.
	inventory = new PatchInventoryImpl(patchDir + Constants.PATH + Constants.INVENTORY_XML);
	String automationFile = patchDir + Constants.PATH + Constants.AUTOMATION_XML;
	if (new File(automationFile).exists()) {
	    automation = new PatchAutomationImpl(automationFile);
	}
	String aliasInfoFile = patchDir + Constants.PATH + MAINTENANCE_ALIAS_INFO_XML;
	if (new File(aliasInfoFile).exists()) {
	    // The alias file is loaded with schema validation on; a bad file throws
	    // MaintenanceAliasException before its path is recorded.
	    maintenanceAliases = new MaintenanceAliasInventoryImpl(new MaintenanceAliasInfoDAO(aliasInfoFile, true));
	    maintenanceAliasInfoFile = aliasInfoFile;
	}
    }

    @Override
    public String getPatchId() {
	return inventory.getPatchId();
    }

    @Override
    public String getPatchUpi() {
	return inventory.getPatchUpid();
    }

    @Override
    public String getPatchDescription() {
	return inventory.getPatchDescription();
    }

    @Override
    public List<PatchInventory> getPatchInventories() {
	// An immutable list holding the one inventory.
	return Collections.<PatchInventory> singletonList(inventory);
    }

    @Override
    public List<PatchInventory.Component> getComponents() {
	return inventory.getComponents();
    }

    /**
     * @return for a patch with maintenance aliases, one holder with an ADD action
     *         for each alias and for each artifact mapped to it; else an empty list
     */
    @Override
    public List<MaintenanceAliasActionHolder> getMaintenanceAliasActionHolders() {
	// Holds at most one holder, and stays empty for a patch without an alias file.
	List<MaintenanceAliasActionHolder> result = new ArrayList<MaintenanceAliasActionHolder>();
	if (maintenanceAliases != null) {
	    Set<MaintenanceAliasAction> aliasActions = new HashSet<MaintenanceAliasAction>();
	    Set<MappingAction> mappingActions = new HashSet<MappingAction>();
	    for (MaintenanceAlias alias : maintenanceAliases.getAllMaintenanceAliases()) {
		aliasActions.add(new MaintenanceAliasActionImpl(alias, ActionType.ADD));
		// Example: an alias with two components and one feature set yields one alias action and
		// three mapping actions, all carrying the alias key.
		for (Collection<ArtifactReference> refs : Arrays.asList(alias.getComponents(), alias.getFeatureSets(),
				alias.getDistributions())) {
		    for (ArtifactReference ref : refs) {
			mappingActions.add((MappingAction) new ArtifactReferenceActionImpl.Builder(
					alias.getMaintenanceAliasKey(), ref, ActionType.ADD).build());
		    }
		}
	    }
	    // All aliases go into a single shared holder.
	    result.add(new MaintenanceAliasActionHolderImpl(aliasActions, mappingActions));
	}
	return result;
    }

    @Override
    public void cloneMetadata(String dir) throws PatchMetadataWritingException {
	// The inventory is written first; if a later step fails, the files already written stay in
	// place.
	inventory.saveToDir(dir);
	if (automation != null) {
	    automation.saveToDir(dir);
	}
	if (maintenanceAliasInfoFile != null) {
	    try {
		// Copies the bytes rather than re-serializing them. An existing target is replaced, and a
		// missing target directory makes the copy fail with an IOException.
		Files.copy(Paths.get(maintenanceAliasInfoFile), Paths.get(dir, MAINTENANCE_ALIAS_INFO_XML),
				StandardCopyOption.REPLACE_EXISTING);
	    } catch (IOException e) {
		throw new PatchMetadataWritingException("Cannot clone " + maintenanceAliasInfoFile + " to " + dir, e);
	    }
	}
    }

    @Override
    public String toString() {
	return getPatchId();
    }
}
