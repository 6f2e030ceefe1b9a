package oracle.glcm.opatch.common.api;

/**
 * The sub type of a patch, from its inventory.xml patch_type.
 */
public enum PatchSubType {
    UNKNOWN("unknown");

    private final String value;

    PatchSubType(String value) {
	this.value = value;
    }

    public String value() {
	return value;
    }

    public static PatchSubType fromValue(String v) {
	for (PatchSubType c : values()) {
	    if (c.value.equals(v)) {
		return c;
	    }
	}
	throw new IllegalArgumentException(v);
    }
}
