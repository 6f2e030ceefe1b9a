/*
 * Base class for the domain inventory files. The constructor checks the domain directory, then
 * loads the file from its init-info subdirectory. When the file is missing, it takes an empty
 * object from the supplier and writes it at once. Subclasses change the inventory object and call
 * save to write all of it back.
 */
package oracle.glcm.opatch.common.impl.dao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.function.Supplier;

import javax.xml.bind.JAXBException;

import oracle.glcm.opatch.common.api.DomainInventoryLoadingException;
import oracle.glcm.opatch.common.api.DomainInventoryUpdatingException;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * The file of a domain inventory under the domain's init-info directory, loaded
 * into its JAXB object, or created when missing.
 */
abstract class DomainInventoryDAO<T> {
    private static final String INIT_INFO_DIR = "init-info";

    private final File file;
    protected final T inventory;

    protected DomainInventoryDAO(String domainDir, String fileName, Class<T> type, Supplier<T> empty)
            throws FileNotFoundException, DomainInventoryLoadingException, DomainInventoryUpdatingException {
        File domain = new File(domainDir);
        // Checked before anything else, so a missing domain never leads to a file being created.
        if (!domain.isDirectory()) {
            throw new FileNotFoundException("The domain directory " + domainDir + " does not exist");
        }
        file = new File(domain, INIT_INFO_DIR + File.separator + fileName);
        if (file.exists()) {
            try {
                // No schema is passed; parse and read errors become
                // DomainInventoryLoadingException.
                inventory = JAXBUtils.load(type, file, null);
            } catch (JAXBException | IOException e) {
                throw new DomainInventoryLoadingException("Failed to read " + file, e);
            }
        } else {
            inventory = empty.get();
            // Must follow the assignment, since save writes the inventory field; a write failure
            // ends construction.
            save();
        }
    }

    protected void save() throws DomainInventoryUpdatingException {
        try {
            // Writes the whole object, replacing the file's content.
            JAXBUtils.save(inventory, file);
        } catch (JAXBException e) {
            throw new DomainInventoryUpdatingException("Failed to write " + file, e);
        }
    }
}
