/*
 * Keeps a domain's action records in its action config inventory file, one entry per name, each
 * with a date and an actor. The base class loads or creates the file. addEntry and removeEntry
 * change the loaded list and write it back at once, while the lookups only read memory.
 */
package oracle.glcm.opatch.common.impl.dao;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.List;

import oracle.glcm.opatch.common.api.DomainInventoryLoadingException;
import oracle.glcm.opatch.common.api.DomainInventoryUpdatingException;
import oracle.glcm.opatch.common.impl.configinventory.action.ActionConfigInventory;
import oracle.glcm.opatch.common.utils.JAXBUtils;

/**
 * The actions done on a domain, kept in its init-info/action-config-inventory.xml.
 */
public class ActionConfigInventoryDAO extends DomainInventoryDAO<ActionConfigInventory> {
    private static final String ACTION_CONFIG_INVENTORY_XML = "action-config-inventory.xml";

    public ActionConfigInventoryDAO(String domainDir) throws FileNotFoundException,
            DomainInventoryLoadingException, DomainInventoryUpdatingException {
        // The supplier gives an empty inventory when the file is missing, and the base constructor
        // then writes it.
        super(domainDir, ACTION_CONFIG_INVENTORY_XML, ActionConfigInventory.class, ActionConfigInventory::new);
    }

    /**
     * Records the action, replacing an entry of the same name.
     */
    public void addEntry(String name, Date date, String actor) throws DomainInventoryUpdatingException {
        // Looking up first keeps names unique: an existing entry is updated in place and keeps its
        // position.
        ActionConfigInventory.ActionInventoryEntry entry = getEntry(name);
        if (entry == null) {
            entry = new ActionConfigInventory.ActionInventoryEntry();
            entry.setName(name);
            getEntries().add(entry);
        }
        // The date is stored as text formatted by JAXBUtils.
        entry.setDate(JAXBUtils.printDateTime(date));
        entry.setActor(actor);
        save();
    }

    /**
     * @return the removed entry, null when absent
     */
    public ActionConfigInventory.ActionInventoryEntry removeEntry(String name) throws DomainInventoryUpdatingException {
        ActionConfigInventory.ActionInventoryEntry entry = getEntry(name);
        // A missing name changes nothing and skips the write.
        if (entry != null) {
            getEntries().remove(entry);
            save();
        }
        return entry;
    }

    /**
     * @return the entry, null when absent
     */
    public ActionConfigInventory.ActionInventoryEntry getEntry(String name) {
        // A linear scan that returns the first entry whose name equals the argument.
        for (ActionConfigInventory.ActionInventoryEntry entry : getEntries()) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    public boolean entryExists(String name) {
        return getEntry(name) != null;
    }

    public List<ActionConfigInventory.ActionInventoryEntry> getEntries() {
        // The live JAXB list; edits made through it are not written until the next addEntry or
        // removeEntry saves.
        return inventory.getActionInventoryEntry();
    }
}
