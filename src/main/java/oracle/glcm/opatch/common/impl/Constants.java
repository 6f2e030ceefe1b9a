package oracle.glcm.opatch.common.impl;

import java.io.File;

/**
 * Names of the files and directories of a patch and of an Oracle home.
 */
public class Constants {

    public static final String PATH = File.separator;

    /** The metadata directory of a patch. */
    public static final String PATCH_CONFIG_DIR = "etc" + PATH + "config";

    public static final String INVENTORY_XML = PATCH_CONFIG_DIR + PATH + "inventory.xml";

    public static final String AUTOMATION_XML = PATCH_CONFIG_DIR + PATH + "automation.xml";

    /** The directory of an Oracle home holding the patches applied to it. */
    public static final String OH_ONEOFFS_DIR = "inventory" + PATH + "oneoffs";

    public static final String PATCH_MAINTENANCEALIAS_XML = "maintenance_alias_patch.xml";

    private Constants() {
    }
}
