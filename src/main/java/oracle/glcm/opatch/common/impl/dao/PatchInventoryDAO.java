/*
 * Loads a patch inventory XML document into a DOM tree once, from a file path or a stream, and
 * answers every later query from that tree, so changes to the source after construction are not
 * seen. Most getters hand the shared doc, a container or element name, an attribute or child name
 * and the fixed filename to LocalUtils helpers. List getters ask for one row of attribute values
 * per child element and map each row by position onto an inner class of a fresh
 * PatchInventoryImpl. getProducts walks the DOM directly instead. save serializes the current tree
 * back to a file with indentation.
 */
package oracle.glcm.opatch.common.impl.dao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.glcm.opatch.common.api.ContentType;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.PatchMetadataWritingException;
import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.glcm.opatch.common.impl.PatchInventoryImpl;
import oracle.glcm.opatch.common.utils.LocalUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * doc is fixed at construction, so one instance always reflects one inventory; every getter
 * queries the tree again on each call and builds new result objects, so callers get no shared list
 * or element instances between calls.
 */
public class PatchInventoryDAO { 
	/**
	 * One logger per instance, named after the runtime class, so a subclass logs under its own
	 * name.
	 */
	private final Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Passed to every LocalUtils lookup and used in the getProducts log message; the document
	 * actually parsed comes from the constructor argument, not from this name.
	 */
	private static String filename = "inventory.xml";

	private static String VERSION = "version";
	
	private static String NUMBER = "number";

	private static String PATCH_LEVEL = "patch_level";

	private static String PATH = "path";
	
	private static String FILE_NAME = "file_name";

	private static String EXECUTABLES  = "executables";
	private static String EXECUTABLE  = "executable";

	private static String INSTANCE_SHUTDOWN = "instance_shutdown";

	private static String INSTANCE_SHUTDOWN_MESSAGE = "instance_shutdown_message";

	private static String RUN_AS_ROOT = "run_as_root";

	private static String SQL_MIGRATE = "sql_migrate";

	private static String WLS_PREREQ_ONEOFFS = "wls_prereq_oneoffs";
	private static String ONEOFF_ID = "oneoff_id";

	private static String PREREQ_ONEOFFS = "prereq_oneoffs";
	private static String PREREQ = "prereq";

	private static String COREQ_ONEOFFS = "coreq_oneoffs";
	private static String COREQ = "coreq";

	private static String OVERLAY_ONEOFFS = "overlay_oneoffs";
	private static String OVERLAY = "overlay";

	private static String SYSTEM_COMPONENT_LIST = "system_component_list";
	private static String SYSTEM_COMPONENT = "system_component";

	private static String SHUTDOWN = "shutdown";

	private static String PATCH_TYPE = "patch_type";
	private static String SUB_TYPE = "sub_type";

	private static String PATCH_LANGUAGE = "patch_language";

	private static String PRODUCT_FAMILY = "product_family";
	private static String SUB_PRODUCT = "sub_product";

	private static String PATCHING_MODEL = "patching_model";

	private static String AUTO = "auto";
	
	private static String EXIT_IF_PRESCRIPT_ERROR = "exit_if_prescript_error";

	private static String TRANSLATABLE = "translatable";

	private static String APPLICATION_SHUTDOWN_LIST = "application_shutdown_list";
	private static String APPLICATION = "application";
	
	private static String APPLICABLE_PRODUCT = "applicable_product";

	private static String PRODUCTS = "products";
	private static String PRODUCT = "product";

	private static String AUTOMATION_LIST = "automation_list";
	private static String AUTOMATION = "automation";
	
	private static String CONSTITUENT = "constituent";
	private static String ACTIVE = "active";
	
	private static String FMW_ROLLING = "fmw_rolling";

	private static String FMW_FEATURE_BEARING = "fmw_feature_bearing";

	private static String SQL_PATCH = "sql_patch";

	private static String SQL_PATCH_DATABASE_STARTUP_MODE = "sql_patch_database_startup_mode";
	
	private static String ONLINE_RAC_INSTALLABLE = "online_rac_installable";

	private static String OPACK_VERSION = "opack_version";

	/**
	 * The element read through this constant is minimum_opatch_version, which is distinct from the
	 * min_opatch_version child that getFvalue reads under fvalue.
	 */
	private static String MIN_OPATCH_VERSION = "minimum_opatch_version";

	private static String UNIQUE_TAG = "unique_tag";
	private static String TAG = "tag";

	private static String BASE_BUGS = "base_bugs";
	private static String BUG = "bug";
	private static String DESCRIPTION = "description";

	/**
	 * COMPONENTS and CCOMPONENTS name two different containers, required_components and
	 * atleast_one_components; getComponents returns one flat list from the first, while
	 * getAtLeastOneComponents keeps the second as nested lists.
	 */
	private static String COMPONENTS = "required_components";
	private static String CCOMPONENTS = "atleast_one_components";
	private static String COMPONENT = "component";
	private static String COMPONENT_NAME = "internal_name";
	private static String OPT_REQ = "opt_req";

	private static String OS_PLATFORMS = "os_platforms";
	private static String PLATFORM = "platform";
	private static String NAME = "name";
	private static String ID = "id";

	private static String VALUE = "value";

	private static String CANNOT_AUTOROLLBACK = "cannot_autorollback";

	private static String NOT_ROLLBACKABLE = "not_rollbackable";

	private static String PATCH_ID = "patch_id";
	private static String REFERENCE_ID = "reference_id";

	//UPI is also the unique id for the patch.
	private static String PATCH_UPI = "unique_patch_id";

	//TEMP UPI is also the unique id for the patch.
	private static String TEMP_PATCH_UPI = "temp_unique_patch_id";

	private static String PATCH_DESCRIPTION = "patch_description";

	//Bundle description
	private static String BUNDLE_DESCRIPTION = "bundle_description";

	private static String DATE_OF_PATCH = "date_of_patch";

	private static String DELETE_OLD_DIRECTORY = "delete_old_directory";
	private static String APPLICATION_DIRS = "application_dirs";
	private static String APPLICATION_DIR = "application_dir";
	private static String PATCH_CHARA = "patch_characteristics";
	private static String CONTENT_TYPE = "content_type";
	private static String STRSUBSPFILE = "custom_stringsubs_property_file";
	
	/**
	 * Set by whichever constructor runs and read by every getter and by save; since both
	 * constructors throw on any parse failure, a constructed instance always holds a parsed
	 * document.
	 */
	private Document doc = null;

	/**
	 * Parses the file at inventoryLoc; parser setup, read and parse failures are each wrapped in
	 * PatchMetadataLoadingException with a distinct message. Unlike the stream constructor,
	 * comment nodes are kept in this tree.
	 */
	public PatchInventoryDAO(String inventoryLoc) throws PatchMetadataLoadingException {
		logger.info("Enter PatchInventoryDAO constructor (file)...");

		try {
			File fXmlFile = new File(inventoryLoc);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(fXmlFile);
			// Normalizing merges adjacent text nodes and removes empty ones, so a text lookup on
			// an element sees its content as a single node.
			doc.getDocumentElement().normalize();
		} catch (ParserConfigurationException pe) {
			throw new PatchMetadataLoadingException("Failed to configure xml parser for inventory.xml", pe);
		} catch (IOException ioe) {
			throw new PatchMetadataLoadingException("Failed to read inventory.xml file", ioe);
		} catch (SAXException se) {
			throw new PatchMetadataLoadingException("Failed to parse inventory.xml file", se);
		}

		logger.info("Done PatchInventoryDAO constructor (file)...");
	}

	/**
	 * Same parsing setup as the file constructor, but the document comes from a caller-supplied
	 * stream and the error messages name a stream rather than a file.
	 */
	public PatchInventoryDAO(InputStream inputStream) throws PatchMetadataLoadingException {
		logger.info("Enter PatchInventoryDAO constructor (stream)...");

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Comment nodes are dropped, so they never show up as children when values are read
			// from this tree.
			dbFactory.setIgnoringComments(true);
			//Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(inputStream);
			doc.getDocumentElement().normalize();
		} catch (ParserConfigurationException pe) {
			throw new PatchMetadataLoadingException("Failed to configure xml parser for inventory.xml stream", pe);
		} catch (IOException ioe) {
			throw new PatchMetadataLoadingException("Failed to read inventory.xml stream", ioe);
		} catch (SAXException se) {
			throw new PatchMetadataLoadingException("Failed to parse inventory.xml stream", se);
		}

		logger.info("Done PatchInventoryDAO constructor (stream)...");
	}

	/**
	 * Writes the whole tree to xmlFile, creating or truncating it, through an identity transformer
	 * with INDENT on. An open failure and a transform failure both become
	 * PatchMetadataWritingException; the finally block closes the stream whether or not transform
	 * succeeded.
	 */
	public void save(final String xmlFile) throws PatchMetadataWritingException {
		FileOutputStream fos = null;

		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			fos = new FileOutputStream(xmlFile);
			transformer.transform(new DOMSource(doc), new StreamResult(fos));
		} catch (TransformerException te) {
			throw new PatchMetadataWritingException("Failed transformation while writing out inventory.xml file", te);
		} catch (FileNotFoundException fnfe) {
			throw new PatchMetadataWritingException("Failed to write to file inventory.xml file", fnfe);
		} finally {
			// fos stays null when the FileOutputStream constructor threw, in which case there is
			// nothing to close.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					;//What can you do about this
				}
			}
		}
	}

	public String getOpackVersion() {
		// Reads the version attribute of the opack_version element.
		return LocalUtils.getAttribute(doc, OPACK_VERSION, VERSION, filename);
	}

	public List<PatchInventory.Component> getComponents() {
		List<PatchInventory.Component> list = new ArrayList<PatchInventory.Component>();

		// The order of this list fixes the column order of each returned row, so index 0 is
		// internal_name, 1 version, 2 patch_level and 3 opt_req; reordering it requires changing
		// the get indices below.
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{COMPONENT_NAME, VERSION, PATCH_LEVEL, OPT_REQ}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, COMPONENTS, COMPONENT, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			// For a component with internal_name a, version 1.0, patch_level 2 and opt_req R, the
			// row is [a, 1.0, 2, R] and becomes ComponentImpl(a, 1.0, 2, R).
			PatchInventoryImpl.ComponentImpl elem = im.new ComponentImpl(aList.get(0), aList.get(1), aList.get(2), aList.get(3));
			list.add(elem);
		}
		return list;
	}

	/**
	 * Same four attributes as getComponents, but the helper returns a list of row lists, and each
	 * outer entry is kept as its own component list rather than being flattened.
	 */
	public List<List<PatchInventory.Component>> getAtLeastOneComponents() {
		List<List<PatchInventory.Component>> result = new ArrayList<>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{COMPONENT_NAME, VERSION, PATCH_LEVEL, OPT_REQ}));
		List<List<ArrayList<String>>> attributeValues = LocalUtils.getAttributesMultiple(doc, CCOMPONENTS, COMPONENT, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();

		for (List<ArrayList<String>> aList : attributeValues) {
			List<PatchInventory.Component> cl = new ArrayList<PatchInventory.Component>();
			for (ArrayList<String> al : aList) {
				PatchInventoryImpl.ComponentImpl elem = im.new ComponentImpl(al.get(0), al.get(1), al.get(2), al.get(3));
				cl.add(elem);
			}
			result.add(cl);
		}

		return result;
	}

	public PatchInventory.ProductFamily getProductFamily() {
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{VALUE}));
		// Sub-product names come from the value attribute of each sub_product row, and the family
		// value from the product_family element's own value attribute.
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, PRODUCT_FAMILY, SUB_PRODUCT, attributeNames, filename);

		String value = LocalUtils.getAttribute(doc, PRODUCT_FAMILY, VALUE, filename);

		List<String> subProducts = new ArrayList<String>();
		for (ArrayList<String> aList : attributeValues) {
			subProducts.add(aList.get(0));
		}

		// A family with two sub_product rows, x and y, yields ProductFamilyImpl(familyValue, [x,
		// y]), with sub-products in row order.
		return new PatchInventoryImpl().new ProductFamilyImpl(value, subProducts);
	}

	public List<PatchInventory.OsPlatform> getOsPlatforms() {
		List<PatchInventory.OsPlatform> list = new ArrayList<PatchInventory.OsPlatform>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{NAME, ID}));
		// Rows are [name, id] in that order, matching the OsPlatformImpl argument order.
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, OS_PLATFORMS, PLATFORM, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.OsPlatformImpl elem = im.new OsPlatformImpl(aList.get(0), aList.get(1));
			list.add(elem);
		}
		return list;
	}

	/**
	 * Prefers the number attribute of patch_id and falls back to that of reference_id only when
	 * the first lookup gives null. When both are null, the null is logged as severe and still
	 * returned, so callers must handle it.
	 */
	public String getPatchId() {
		String id = LocalUtils.getAttribute(doc, PATCH_ID, NUMBER, filename);
		if (id == null) {
			id = LocalUtils.getAttribute(doc, REFERENCE_ID, NUMBER, filename);
		}
		
		if (id == null) {
			logger.severe("Patch ID or Reference_ID does not exist in patch inventory.xml");
		}
		return id;
	}

	/**
	 * Same fallback pattern as getPatchId, but using element text: unique_patch_id first, then
	 * temp_unique_patch_id, with null logged and returned when both are absent.
	 */
	public String getPatchUpid() {
		String upi = LocalUtils.getValue(doc, PATCH_UPI, filename);
		if (upi == null) {
			upi = LocalUtils.getValue(doc, TEMP_PATCH_UPI, filename);
		}
		
		if (upi == null) {
			logger.severe("UPI or Temp UPI does not exist in patch inventory.xml");
		}
		return upi;
	}

	public String getMinOpatchVersion() {
		return LocalUtils.getValue(doc, MIN_OPATCH_VERSION, filename);
	}

	public String getPatchDescription() {
		return LocalUtils.getValue(doc, PATCH_DESCRIPTION, filename);
	}

	public String getBundleDescription() {
		return LocalUtils.getValue(doc, BUNDLE_DESCRIPTION, filename);
	}

	public Boolean getCannotAutoRollback() {
		return LocalUtils.getBooleanValue(doc, CANNOT_AUTOROLLBACK, filename);
	}

	public Boolean getNotRollbackable() {
		return LocalUtils.getBooleanValue(doc, NOT_ROLLBACKABLE, filename);
	}

	public Calendar getDateOfPatch() {
		return LocalUtils.getDate(doc, DATE_OF_PATCH, filename);
	}

	public String getUniqueTag() {
		return LocalUtils.getAttribute(doc, UNIQUE_TAG, TAG, filename);
	}

	public List<PatchInventory.Bug> getBugs() {
		List<PatchInventory.Bug> result = new ArrayList<PatchInventory.Bug>();

		// Rows are [number, description], giving BugImpl(number, description).
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{NUMBER, DESCRIPTION}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, BASE_BUGS, BUG, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.BugImpl elem = im.new BugImpl(aList.get(0), aList.get(1));
			result.add(elem);
		}

		return result;
	}

	public List<PatchInventory.Executable> getExecutables() {
		List<PatchInventory.Executable> list = new ArrayList<PatchInventory.Executable>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{PATH}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, EXECUTABLES, EXECUTABLE, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.ExecutableImpl elem = im.new ExecutableImpl(aList.get(0));
			list.add(elem);
		}

		return list;
	}

	public PatchInventory.Fvalue getFvalue() {
		// The child names are written here as literals rather than class constants; index 0 of the
		// result is min_opatch_version and index 1 is function, matching the FvalueImpl argument
		// order.
		List<String> childs = Arrays.asList(new String[]{"min_opatch_version", "function"});
		List<String> fvalueElements = LocalUtils.getValues(doc, "fvalue", childs, filename);
		// The value attribute of fvalue is passed as the third FvalueImpl argument, next to the
		// two child texts.
		String hash = LocalUtils.getAttribute(doc, "fvalue", VALUE, filename);

		return new PatchInventoryImpl().new FvalueImpl(fvalueElements.get(0), fvalueElements.get(1), hash);
	}

	public Boolean getInstanceShutdown() {
		return LocalUtils.getBooleanValue(doc, INSTANCE_SHUTDOWN, filename);
	}

	public String getInstanceShutdownMessage() {
		return LocalUtils.getValue(doc, INSTANCE_SHUTDOWN_MESSAGE, filename);
	}

	public Boolean getOnlineRacInstallable() {
		return LocalUtils.getBooleanValue(doc, ONLINE_RAC_INSTALLABLE, filename);
	}

	public Boolean getRunAsRoot() {
		return LocalUtils.getBooleanValue(doc, RUN_AS_ROOT, filename);
	}

	public Boolean getSqlMigrate() {
		return LocalUtils.getBooleanValue(doc, SQL_MIGRATE, filename);
	}

	public List<PatchInventory.Prereq> getWlsPrereqOneoffs() {
		List<PatchInventory.Prereq> list = new ArrayList<PatchInventory.Prereq>();

		// Only this prereq variant also reads opt_req, so its PrereqImpl gets a real second
		// argument.
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{ONEOFF_ID, OPT_REQ}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, WLS_PREREQ_ONEOFFS, PREREQ, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.PrereqImpl elem = im.new PrereqImpl(aList.get(0), aList.get(1));
			list.add(elem);
		}

		return list;
	}

	public List<PatchInventory.Prereq> getPrereqOneoffs() {
		List<PatchInventory.Prereq> list = new ArrayList<PatchInventory.Prereq>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{ONEOFF_ID}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, PREREQ_ONEOFFS, PREREQ, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			// Plain prereq, coreq and overlay entries read only oneoff_id, so the second
			// PrereqImpl argument is always null for them.
			PatchInventoryImpl.PrereqImpl elem = im.new PrereqImpl(aList.get(0), null);
			list.add(elem);
		}

		return list;
	}

	public List<PatchInventory.Prereq> getCoreqOneoffs() {
		List<PatchInventory.Prereq> list = new ArrayList<PatchInventory.Prereq>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{ONEOFF_ID}));
		// Coreq entries reuse PrereqImpl; the only differences from getPrereqOneoffs are the
		// container and element names.
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, COREQ_ONEOFFS, COREQ, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.PrereqImpl elem = im.new PrereqImpl(aList.get(0), null);
			list.add(elem);
		}

		return list;
	}

	public List<PatchInventory.Prereq> getOverlayOneoffs() {
		List<PatchInventory.Prereq> list = new ArrayList<PatchInventory.Prereq>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{ONEOFF_ID}));
		// Overlay entries reuse PrereqImpl in the same way, read from overlay_oneoffs and overlay.
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, OVERLAY_ONEOFFS, OVERLAY, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.PrereqImpl elem = im.new PrereqImpl(aList.get(0), null);
			list.add(elem);
		}

		return list;
	}

	public String getPatchType() {
		return LocalUtils.getAttribute(doc, PATCH_TYPE, VALUE, filename);
	}

	public PatchSubType getPatchSubType() {
		// sub_type is an attribute on the same patch_type element whose value attribute
		// getPatchType reads.
		String subtype = LocalUtils.getAttribute(doc, PATCH_TYPE, SUB_TYPE, filename);
		if (subtype == null || subtype.equals("")) {//Defaulting to this value when the attribute is missing
			subtype = "unknown";
		}
		// A patch_type element with no sub_type gives null or an empty string, which is replaced
		// by unknown before PatchSubType.fromValue converts it.
		return PatchSubType.fromValue(subtype);
	}

	public String getPatchLanguage() {
		return LocalUtils.getAttribute(doc, PATCH_LANGUAGE, VALUE, filename);
	}

	public String getPatchModel() {
		return LocalUtils.getAttribute(doc, PATCHING_MODEL, VALUE, filename);
	}

	public Boolean getAuto() {
		return LocalUtils.getBooleanValue(doc, AUTO, filename);
	}

	public Boolean getExitIfPrescriptError() {
		return LocalUtils.getBooleanValue(doc, EXIT_IF_PRESCRIPT_ERROR, filename);
	}

	public Boolean getTranslatable() {
		return LocalUtils.getBooleanValue(doc, TRANSLATABLE, filename);
	}

	public List<PatchInventory.Application> getApplicationShutdownList() {
		List<PatchInventory.Application> list = new ArrayList<PatchInventory.Application>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{NAME, VERSION}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, APPLICATION_SHUTDOWN_LIST, APPLICATION, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.ApplicationImpl elem = im.new ApplicationImpl(aList.get(0), aList.get(1));
			list.add(elem);
		}

		return list;
	}

	public String getApplicableProduct() {
		return LocalUtils.getAttribute(doc, APPLICABLE_PRODUCT, VALUE, filename);
	}

	public List<PatchInventory.Product> getProducts() {
		List<PatchInventory.Product> result = new ArrayList<PatchInventory.Product>();

		// Walks the DOM directly because each product holds a name plus any number of version
		// elements, which the row-based helpers do not model.
		NodeList nList = doc.getElementsByTagName(PRODUCTS);
		if (nList.getLength() == 0) {//Check if list exists.
			logger.info(PRODUCTS + " does not exist in " + filename);
			return result;
		}

		// Only the first products element is used, and getElementsByTagName matches descendants at
		// any depth, not just direct children.
		Element products = (Element) nList.item(0);
		NodeList pList = products.getElementsByTagName(PRODUCT);
		for(int i = 0; i < pList.getLength(); i++){
			Element product = (Element) pList.item(i);
			NodeList nameList = product.getElementsByTagName(NAME);
			// The name comes from the first name descendant of the product; DOM getAttribute
			// returns an empty string, not null, when value is absent.
			Element name = (Element) nameList.item(0);
			String name_value = name.getAttribute(VALUE);

			NodeList versionList = product.getElementsByTagName(VERSION);
			List<String> versions = new ArrayList<String>();
			// Every version descendant adds its value attribute, in document order; a product with
			// none gets an empty list.
			for(int j = 0; j < versionList.getLength(); j++){
				Element version = (Element) versionList.item(j);
				String version_value = version.getAttribute(VALUE);
				versions.add(version_value);
			}

			PatchInventoryImpl im = new PatchInventoryImpl();
			// A product with name value A and versions 1 and 2 becomes ProductImpl(A, [1, 2]).
			PatchInventoryImpl.ProductImpl p = im.new ProductImpl(name_value, versions);
			result.add(p);
		}

		return result;
	}

	public List<PatchInventory.Automation> getAutomations() {
		List<PatchInventory.Automation> list = new ArrayList<PatchInventory.Automation>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{FILE_NAME}));
		// Rows hold only file_name, giving one AutomationImpl per automation element.
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, AUTOMATION_LIST, AUTOMATION, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.AutomationImpl elem = im.new AutomationImpl(aList.get(0));
			list.add(elem);
		}

		return list;
	}

	public List<PatchInventory.SystemComponent> getSystemComponentList() {
		List<PatchInventory.SystemComponent> list = new ArrayList<PatchInventory.SystemComponent>();

		// Rows are [name, version, shutdown]; the shutdown text becomes a Boolean below.
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{NAME, VERSION, SHUTDOWN}));
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, SYSTEM_COMPONENT_LIST, SYSTEM_COMPONENT, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			// new Boolean(String) is true only for true in any letter case, so TRUE gives true,
			// while yes, an empty string or null give false.
			PatchInventoryImpl.SystemComponentImpl elem = im.new SystemComponentImpl(aList.get(0), aList.get(1), new Boolean(aList.get(2)));
			list.add(elem);
		}

		return list;
	}

	public String getConstituentPatchId() {
		// Reads the active attribute of the constituent element as the constituent patch id.
		return LocalUtils.getAttribute(doc, CONSTITUENT, ACTIVE, filename);
	}
	
	public Boolean getFMWRolling() {
		return LocalUtils.getBooleanValue(doc, FMW_ROLLING, filename);
	}

	public Boolean getFMWFeatureBearing() {
		return LocalUtils.getBooleanValue(doc, FMW_FEATURE_BEARING, filename);
	}
	
	public Boolean getSqlPatch() {
		return LocalUtils.getBooleanValue(doc, SQL_PATCH, filename);
	}

	public String getSqlPatchDatabaseStartupMode() {
		return LocalUtils.getValue(doc, SQL_PATCH_DATABASE_STARTUP_MODE, filename);
	}

	public Boolean getDeleteOldDirectory() {
		return LocalUtils.getBooleanValue(doc, DELETE_OLD_DIRECTORY, filename);
	}

	public List<PatchInventory.ApplicationDir> getAppDirs() {
		List<PatchInventory.ApplicationDir> list = new ArrayList<PatchInventory.ApplicationDir>();

		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{PATH}));
		// Rows hold only path, giving one ApplicationDirImpl per application_dir element.
		List<ArrayList<String>> attributeValues = LocalUtils.getAttributes(doc, APPLICATION_DIRS, APPLICATION_DIR, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		for (ArrayList<String> aList : attributeValues) {
			PatchInventoryImpl.ApplicationDirImpl elem = im.new ApplicationDirImpl(aList.get(0));
			list.add(elem);
		}
		return list;
	}

	public PatchInventory.PatchCharacteristics getPatchChara(){
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(new String[]{VALUE}));
		// The value attribute of each content_type under patch_characteristics is read, one row
		// per element.
		List<ArrayList<String>> contentTypeAttributeValues = LocalUtils.getAttributes(doc, PATCH_CHARA, CONTENT_TYPE, attributeNames, filename);

		PatchInventoryImpl im = new PatchInventoryImpl();
		PatchInventoryImpl.PatchCharacteristicsImpl patchChara = im.new PatchCharacteristicsImpl();

		if(contentTypeAttributeValues.size() != 0){
			// Only the first content_type row is used; any later ones are ignored, and
			// ContentType.fromValue does the conversion.
			String contentTypeValue = contentTypeAttributeValues.get(0).get(0);
			patchChara.setContentType(ContentType.fromValue(contentTypeValue));
		}else{
			//if the patch_characteristics:content_type:value is missing in inventory.xml, use GENERIC
			patchChara.setContentType(ContentType.GENERIC);
		}
		return patchChara;
	}
	
	/**
	 * Despite the property-file name, this reads the custom_stringsubs_property_file element as a
	 * Boolean through getBooleanValue.
	 */
	public Boolean getStrsubsPropertyFile() {
		return LocalUtils.getBooleanValue(doc, STRSUBSPFILE, filename);
	}
}
