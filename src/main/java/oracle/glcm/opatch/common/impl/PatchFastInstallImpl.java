/*
 * Installs a metadata-only patch into a home directory in a fixed sequence. apply checks its
 * arguments, creates the patch's directory under the home's one-off area and clones the patch
 * metadata there. It then builds a PatchInfo from the patch's first inventory and has the home's
 * HomeOperations process the patch, add it to the inventory and save the inventory. Finally it
 * records the patch's UPI against its maintenance aliases in an XML file in the same one-off area.
 * One shared instance is handed out by getInstance, and failures from cloning onward are rethrown
 * as PatchInstallException.
 */
package oracle.glcm.opatch.common.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.ContentType;
import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchFastInstall;
import oracle.glcm.opatch.common.api.PatchInstallException;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.Result;
import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasAction;
import oracle.glcm.opatch.common.api.alias.action.MaintenanceAliasActionHolder;
import oracle.glcm.opatch.common.api.alias.action.MappingAction;
import oracle.glcm.opatch.common.api.alias.patch.MaintenanceAliasPatchBuilderFactory;
import oracle.glcm.opatch.common.api.alias.patch.MaintenanceAliasPatchRec;
import oracle.glcm.opatch.common.api.alias.patch.MaintenanceAliasRec;
import oracle.glcm.opatch.common.api.alias.patch.PatchRec;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.HomeOperations;
import oracle.glcm.opatch.common.api.install.HomeOperationsFactory;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.glcm.opatch.common.impl.alias.patch.MaintenanceAliasPatchService;

public class PatchFastInstallImpl implements PatchFastInstall{

	/**
	 * Created lazily in getInstance; the constructor is private, so getInstance is the only way to
	 * obtain an instance.
	 */
	private static PatchFastInstallImpl instance = null;

	private PatchFastInstallImpl(){
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PatchFastInstallImpl getInstance(){
		if (instance == null){
			instance = new PatchFastInstallImpl();
		}
		return instance;
	}

	/**
	 * Fails fast on a null or empty home, a null patch or an existing patch directory; the
	 * directory check is what stops the same patch ID being applied twice into one home.
	 */
	public void apply(String oracleHome, Patch patch) throws PatchInstallException{

		// tasks
		// 1. clone the patch metadata into the patch location
		// 2. check that the patch is a meta-data patch
		// 3. add meta-data patch to inventory.xml + maintenance_alias_patch.xml

		if (oracleHome == null || oracleHome.isEmpty()){
			throw new PatchInstallException(
							"The home directory provided was null or empty string.");
		}

		if (patch == null){
			throw new PatchInstallException(
							"The patch provided was null.");
		}

		// The target is oracleHome + PATH + OH_ONEOFFS_DIR + PATH + patchId;
		// updateMaintenanceAlias rebuilds the same string to record the patch location.
		StringBuilder destinationPatchLoc;
		destinationPatchLoc = new StringBuilder(oracleHome);
		destinationPatchLoc.append(Constants.PATH).append(Constants.OH_ONEOFFS_DIR);
		destinationPatchLoc.append(Constants.PATH).append(patch.getPatchId());


		File dir = new File(destinationPatchLoc.toString());

		// A directory that already exists for this patch ID is treated as already applied, so
		// nothing in it is overwritten.
		if(!dir.exists()){
			dir.mkdirs();
			// The return value of mkdirs is not used; success is judged by the path existing
			// afterwards and not being a plain file.
			if(dir.exists() && !dir.isFile()){
				try {
					// Metadata is copied first, so the directory holds the patch files before the
					// inventory learns of the patch.
					patch.cloneMetadata(dir.toString());
					HomeOperations homeOperations = HomeOperationsFactory.getInstance().
									getHomeOperations(oracleHome);

					// getMetaDataPatchInfo throws if the patch is not METADATA content; that
					// exception is caught below and wrapped in a new PatchInstallException.
					PatchInfo patchInfo = getMetaDataPatchInfo(patch);
					// processPatch, addPatchToInventory and saveInventory run in this order, so
					// the inventory is written only after the patch has been processed and added.
					homeOperations.processPatch(patchInfo);
					homeOperations.addPatchToInventory(patchInfo);
					homeOperations.saveInventory();

					// Alias bookkeeping runs after the inventory is saved, so if it throws, the
					// inventory change has already been written.
					updateMaintenanceAlias(oracleHome,patch);

					return;

				} catch (Exception e) {
					PatchInstallException pie = new PatchInstallException(
									"Failed to apply metadata patch into home "+oracleHome,e);

					// Copies the cause's stack trace so that the reported exception points at the
					// original failure site rather than at this line.
					pie.setStackTrace(e.getStackTrace());

					throw pie;
				}
			}
			else{
				throw new PatchInstallException(
								"Cannot create directory "+ dir.getPath()
								+ " for metadata patch fast install");
			}
		}
		else{
			throw new PatchInstallException(
							"Patch "+patch.getPatchId()+" already exists in "+dir.getPath());
		}
	}

	/**
	 * Builds the PatchInfo passed to HomeOperations: patch ID, UPI, description, the bug numbers
	 * of the first inventory, and one entry per patch component marked PROCESS_COMPONENT, with the
	 * metadata flag set.
	 */
	private PatchInfo getMetaDataPatchInfo(Patch patch) throws PatchInstallException{

		// only a patch whose first inventory declares METADATA content is accepted

		boolean isMetaDataPatch = false;

		List<PatchInventory> inventories = patch.getPatchInventories();
		PatchInventory patchInventory = null;
		// Only the first inventory is examined; no inventories, no characteristics or a content
		// type other than METADATA all lead to the exception below.
		if (inventories!=null && !inventories.isEmpty()){
			patchInventory = inventories.get(0);

			PatchInventory.PatchCharacteristics patchChara =  patchInventory.getPatchChara();

			if(patchChara!=null){
				ContentType contentType = patchChara.getContentType();
				if(contentType!= null && contentType == ContentType.METADATA){
					isMetaDataPatch = true;
				}
			}
		}

		if(!isMetaDataPatch){
			throw new PatchInstallException("The patch provided was not a meta-data patch: "
							+patch);
		}

		//get bugList
		List<String> bugList = new ArrayList<String>();
		List<PatchInventory.Bug> bugs = patchInventory.getBugs();
		// The bugs of the first inventory are iterated directly, so that list must be non-null.
		for(PatchInventory.Bug bug : bugs){
			bugList.add(bug.getNumber());
		}

		//get patchComponents
		HomeOperationsFactory homeOpsFactory = HomeOperationsFactory.getInstance();
		PatchFactoryImpl patchFactory = new PatchFactoryImpl();
		Map<ComponentInfo, ComponentCheckResult> patchComponents = new HashMap<ComponentInfo, ComponentCheckResult>();
		// Components are keyed by the ComponentInfo built from name, version and patch level; if
		// two components map to equal keys, the later put replaces the earlier result.
		for(PatchInventory.Component component : patch.getComponents()){
			ComponentCheckResult result = patchFactory.createComponentCheckResult(component);
			result.setResult(Result.PROCESS_COMPONENT);
			patchComponents.put(homeOpsFactory.getComponentInfo(
							                    		component.getName(),
							                    		component.getVersion(),
							                    		component.getPatchLevel()
							                     ), result);
		}

		PatchInfo.Builder builder = HomeOperationsFactory.getInstance().getPatchInfoBuilder();

		builder.patchId(patch.getPatchId()).
		patchUpi(patch.getPatchUpi()).
		metaDataPatch(true).
		description(patch.getPatchDescription()).
		patchComponents(patchComponents).
		bugList(bugList);

		return builder.build();
	}


	/**
	 * Collects the alias keys named by the patch's alias actions and mapping actions. In the alias
	 * XML file it then ensures a record for the patch's UPI exists, adds that UPI to the alias
	 * records and stores the file. It returns without touching the file when no keys are named.
	 */
	private void updateMaintenanceAlias(String oracleHome,Patch patch) throws PatchInstallException{
		// A set, so a key named by several actions is handled once.
		Set<String> maintenanceAliasKeys = new HashSet<String>();
        List<MaintenanceAliasActionHolder> maintenanceAliasActionHolders = patch.getMaintenanceAliasActionHolders();

		for (MaintenanceAliasActionHolder maintenanceAliasActionHolder : maintenanceAliasActionHolders) {
			Set<MaintenanceAliasAction> maintenanceAliasActions = maintenanceAliasActionHolder.getMaintenanceAliasActions();
			for (MaintenanceAliasAction maintenanceAliasAction : maintenanceAliasActions) {
				String maintenanceAliasKey = maintenanceAliasAction.getMaintenanceAlias().getMaintenanceAliasKey();
				maintenanceAliasKeys.add(maintenanceAliasKey);
			}
			Set<MappingAction> mappingActions = maintenanceAliasActionHolder.getMappingActions();
            for (MappingAction mappingAction : mappingActions) {
            	String maintenanceAliasKey = mappingAction.getMaintenanceAliasKey();
            	maintenanceAliasKeys.add(maintenanceAliasKey);
            }
		}

		if (null == maintenanceAliasKeys || maintenanceAliasKeys.isEmpty()) {
			return;
		}

		File maintenanceAliasPatchXMLFile = null;

		try {
			StringBuilder maintenanceAliasPatchXMLFilePath = new StringBuilder(oracleHome);
			maintenanceAliasPatchXMLFilePath.append(Constants.PATH).append(Constants.OH_ONEOFFS_DIR);
			maintenanceAliasPatchXMLFilePath.append(Constants.PATH).append(Constants.PATCH_MAINTENANCEALIAS_XML);

			maintenanceAliasPatchXMLFile = new File(maintenanceAliasPatchXMLFilePath.toString());

			MaintenanceAliasPatchService mapService = MaintenanceAliasPatchService.getInstance();

			// First use in this home: create the parent directory and an empty file, then let the
			// service initialise the content that is loaded below.
			if (!maintenanceAliasPatchXMLFile.exists()) {

				File maintenanceAliasPatchXMLDir = maintenanceAliasPatchXMLFile.getParentFile();

				if (!maintenanceAliasPatchXMLDir.exists() && !maintenanceAliasPatchXMLDir.mkdirs()) {
					throw new IOException(
                            "Failed to create new diretory at " + maintenanceAliasPatchXMLFile.getParent());
				}

				maintenanceAliasPatchXMLFile.createNewFile();

                mapService.initMaintenanceAliasPatch(maintenanceAliasPatchXMLFile);
			}

			String patchUPI = patch.getPatchUpi();
			String patchID = patch.getPatchId();
			StringBuilder destinationPatchLoc = new StringBuilder(oracleHome);
			destinationPatchLoc.append(Constants.PATH).append(Constants.OH_ONEOFFS_DIR);
			destinationPatchLoc.append(Constants.PATH).append(patch.getPatchId());
			String patchLocation = destinationPatchLoc.toString();
			// The creation time comes from the first inventory's patch date; getMetaDataPatchInfo
			// has already thrown during apply if there is no inventory.
			Date patchCreationTime = patch.getPatchInventories().get(0).getDateOfPatch().getTime();
			Date patchApplicationTime = new Date();

			MaintenanceAliasPatchRec mapRec = mapService.loadMaintenanceAliasPatch(maintenanceAliasPatchXMLFile);

			MaintenanceAliasPatchBuilderFactory builderFactory = mapService.getMaintenanceAliasPatchBuilderFactory();

			// The lookup is by UPI, so running again for a UPI already in the file reuses its
			// record instead of adding a second one.
			PatchRec patchRec = mapService.retrievePatch(mapRec, patchUPI);
			if (null == patchRec) {
				patchRec = builderFactory.getPatchRecBuilder(patchUPI)
		                .setId(patchID)
		                .setPatchLocation(patchLocation)
		                .setCreationTime(patchCreationTime)
		                .setApplicationTime(patchApplicationTime)
		                .build();
			    mapRec.addPatchRec(patchRec);
			}

			Set<MaintenanceAliasRec> maintenanceAliasRecs = mapService.filterMaintenanceAlias(mapRec, maintenanceAliasKeys);

			if (!maintenanceAliasKeys.isEmpty()) {
				// For each collected key, a new record with an empty UPI set is built and added to
				// both the working set and mapRec.
				for (String maintenanceAliasKey : maintenanceAliasKeys) {
					MaintenanceAliasRec maintenanceAliasRec = builderFactory.getMaintenanceAliasRecBuilder(maintenanceAliasKey)
			                .setPatchUpis(new HashSet<String>())
			                .build();
					maintenanceAliasRecs.add(maintenanceAliasRec);
					mapRec.addMaintenanceAliasRec(maintenanceAliasRec);
				}
			}

			Iterator<MaintenanceAliasRec> iterator = maintenanceAliasRecs.iterator();
			MaintenanceAliasRec maintenanceAliasRec;
			// Adds this patch's UPI to every record in the working set, both the filtered existing
			// records and the newly built ones, before mapRec is stored back to the same file.
			while (iterator.hasNext()) {
				maintenanceAliasRec = iterator.next();
				maintenanceAliasRec.addPatchUpi(patchUPI);
			}

			mapService.storeMaintenanceAliasPatch(mapRec, maintenanceAliasPatchXMLFile);
		} catch (MaintenanceAliasException e) {
			throw new PatchInstallException("Errors occured when applying maintenance aliases",e);
		} catch (IOException e) {
			// The message reports the alias file path, which is assigned before any I/O happens in
			// the try block.
			throw new PatchInstallException("Failed to create new File at "+maintenanceAliasPatchXMLFile.getAbsolutePath(),e);
		}
	}

}
