/*
 * Holds a maintenance alias info file in memory as a JAXB object. The constructor loads it,
 * optionally checks it against a schema on the classpath, and fills in empty alias and mapping
 * sections when the file lacks them. The add methods change only the in-memory lists; saveToFile
 * writes everything back to the path it was loaded from.
 */
package oracle.glcm.opatch.common.impl.dao;

import com.oracle.xmlns.cie.glcm.patch.mai.ArtifactRefType;
import com.oracle.xmlns.cie.glcm.patch.mai.MaintenanceAliasInfo;
import com.oracle.xmlns.cie.glcm.patch.mai.MaintenanceAliasType;
import com.oracle.xmlns.cie.glcm.patch.mai.MappingType;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.glcm.opatch.common.api.alias.MaintenanceAliasException;
import oracle.glcm.opatch.common.utils.JAXBUtils;

import org.xml.sax.SAXException;

/**
 * Loads a maintenance_alias_info.xml into its JAXB object, changes it and writes
 * it back to the same file.
 */
public class MaintenanceAliasInfoDAO {
	/**
	 * A classpath resource, used only when validate is true.
	 */
	private static final String SCHEMA = "/xsd/maintenance_alias_info.xsd";

	private final String fileLoc;
	private final MaintenanceAliasInfo info;

	public MaintenanceAliasInfoDAO(String fileLoc, boolean validate) throws MaintenanceAliasException {
		this.fileLoc = fileLoc;
		try {
			// With validate false, no schema is passed to the load.
			Schema schema = validate ? SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(getClass().getResource(SCHEMA)) : null;
			info = JAXBUtils.load(MaintenanceAliasInfo.class, new File(fileLoc), schema);
		} catch (SAXException | JAXBException | IOException e) {
			throw new MaintenanceAliasException("Failed to load maintenance alias info file " + fileLoc, e);
		}
		// Filling in missing sections here means getAliases and getMappings always reach a list,
		// even for a file with no aliases.
		if (info.getMaintenanceAliases() == null) {
			info.setMaintenanceAliases(new MaintenanceAliasInfo.MaintenanceAliases());
		}
		if (info.getMaintenanceAliasArtifactsMapping() == null) {
			info.setMaintenanceAliasArtifactsMapping(new MaintenanceAliasInfo.MaintenanceAliasArtifactsMapping());
		}
	}

	public MaintenanceAliasInfo.MaintenanceAliases getMaintenanceAliases() {
		return info.getMaintenanceAliases();
	}

	public MaintenanceAliasInfo.MaintenanceAliasArtifactsMapping getMaintenanceAliasArtifactsMapping() {
		return info.getMaintenanceAliasArtifactsMapping();
	}

	public List<MaintenanceAliasType> getAliases() {
		return info.getMaintenanceAliases().getMaintenanceAlias();
	}

	public List<MappingType> getMappings() {
		return info.getMaintenanceAliasArtifactsMapping().getMapping();
	}

	/**
	 * Appends without checking for an existing alias with the same key; nothing is written until
	 * saveToFile.
	 */
	public void addMainenanceAlias(String productFamily, String maintenanceAliasKey, String product,
			String bundleType, String version, String timestamp, String patchType, String patchLevel) {
		MaintenanceAliasType alias = new MaintenanceAliasType();
		alias.setProductFamily(productFamily);
		alias.setMaintenanceAliasKey(maintenanceAliasKey);
		alias.setProduct(product);
		alias.setBundleType(bundleType);
		alias.setVersion(version);
		alias.setTimestamp(timestamp);
		alias.setPatchType(patchType);
		alias.setPatchLevel(patchLevel);
		getAliases().add(alias);
	}

	public void addMapping(String maintenanceAliasKey, List<ArtifactRefType> components,
			List<ArtifactRefType> featureSets, List<ArtifactRefType> distributions) {
		// The mapping is tied to its alias only by key. Each of the three given lists is copied
		// into the mapping with addAll.
		MappingType mapping = new MappingType();
		mapping.setMaintenanceAliasKey(maintenanceAliasKey);
		mapping.getComponent().addAll(components);
		mapping.getFeatureSet().addAll(featureSets);
		mapping.getDistribution().addAll(distributions);
		getMappings().add(mapping);
	}

	public void saveToFile() throws MaintenanceAliasException {
		try {
			// Rewrites the file loaded in the constructor with the whole object.
			JAXBUtils.save(info, new File(fileLoc));
		} catch (JAXBException je) {
			throw new MaintenanceAliasException("Failed to write maintenance alias info file " + fileLoc, je);
		}
	}
}
