/*
 * Loads a patch bundle file through JAXB at construction, without schema validation, and exposes
 * the result. A failed load throws PatchMetadataLoadingException, so no DAO is created.
 */
package oracle.glcm.opatch.common.impl.dao;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.glcm.opatch.common.api.PatchMetadataLoadingException;
import oracle.glcm.opatch.common.impl.bundle.Bundle;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * Loads a system patch bundle's bundle.xml into its JAXB object.
 */
public class PatchBundleDAO {
  private final Logger logger = Logger.getLogger(getClass().getName());

  private Bundle bundle = null;

  public PatchBundleDAO(String bundleLoc) throws PatchMetadataLoadingException {
    // Logged before loading, so the path appears in the log even when loading fails.
    logger.info("Loading bundle file " + bundleLoc);
    try {
      bundle = JAXBUtils.load(Bundle.class, new File(bundleLoc), null);
    } catch (JAXBException | IOException e) {
      throw new PatchMetadataLoadingException("Failed to load bundle file " + bundleLoc, e);
    }
  }

  public Bundle getBundleObj() {
    return bundle;
  }
}
