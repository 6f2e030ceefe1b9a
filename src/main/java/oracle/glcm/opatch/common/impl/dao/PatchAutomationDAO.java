/*
 * Wraps one JAXB Automation object, either read from an automation.xml file or created empty;
 * getPatchAutomationObj hands out that same object for editing in place, and
 * savePatchAutomationObj marshals its current state to whatever path is given.
 */
package oracle.glcm.opatch.common.impl.dao;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.api.PatchMetadataWritingException;
import oracle.glcm.opatch.common.impl.automation.Automation;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * Loads a patch's automation.xml into its JAXB object and writes it back.
 */
public class PatchAutomationDAO {
	private final Logger logger = Logger.getLogger(getClass().getName());

	private Automation automation = null;

	/**
	 * Starts from a new, empty Automation instead of reading a file.
	 */
	public PatchAutomationDAO() {
		automation = new Automation();
	}

	public PatchAutomationDAO(String automationLoc) throws PatchMetadataLoadingException {
		logger.info("Loading automation file " + automationLoc);
		try {
			// A null schema means the file is parsed without validation; a missing or unreadable
			// file surfaces as an IOException and is wrapped the same way as a parse error.
			automation = JAXBUtils.load(Automation.class, new File(automationLoc), null);
		} catch (JAXBException | IOException e) {
			throw new PatchMetadataLoadingException("Failed to load automation file " + automationLoc, e);
		}
	}

	public Automation getPatchAutomationObj() {
		return automation;
	}

	public void savePatchAutomationObj(String automationLoc) throws PatchMetadataWritingException {
		try {
			JAXBUtils.save(automation, new File(automationLoc));
		} catch (JAXBException je) {
			throw new PatchMetadataWritingException("Failed to write automation file " + automationLoc, je);
		}
	}
}
