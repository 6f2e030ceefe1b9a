/*
 * Read-only view of a patch's inventory.xml: its date, bugs, characteristics and function value.
 * The nested interfaces describe further elements of the file, among them Component, which
 * Patch.getComponents returns and PatchFactoryImpl wraps in a component check result.
 */
package oracle.glcm.opatch.common.api;

import java.util.Calendar;
import java.util.List;

/**
 * The contents of a patch's inventory.xml.
 */
public interface PatchInventory {

    Calendar getDateOfPatch();

    List<Bug> getBugs();

    PatchCharacteristics getPatchChara();

    Fvalue getFvalue();

    interface Component {
	String getName();

	String getVersion();

	String getPatchLevel();
    }

    interface ProductFamily {
	List<String> getSubProducts();

	String getValue();
    }

    interface OsPlatform {
	String getName();

	String getId();
    }

    interface Bug {
	String getNumber();
    }

    interface Executable {
	String getPath();
    }

    interface Prereq {
	String getOneoffId();

	String getOption();
    }

    interface Product {
	String getName();

	List<String> getVersions();
    }

    interface Application {
	String getVersion();

	String getName();
    }

    interface Automation {
	String getFileName();
    }

    interface SystemComponent {
	String getName();

	Boolean getShutDown();

	String getVersion();
    }

    interface Fvalue {
	String getFunction();

	String getValue();
    }

    interface ApplicationDir {
	String getPath();
    }

    /**
     * The content type can only be one of ContentType's two values, GENERIC or METADATA.
     */
    interface PatchCharacteristics {
	ContentType getContentType();
    }
}
