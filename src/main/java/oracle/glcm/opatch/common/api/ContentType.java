package oracle.glcm.opatch.common.api;

/**
 * The content type of a patch, from its inventory.xml patch_characteristics.
 */
public enum ContentType {
    GENERIC("generic"),
    METADATA("metadata");

    private final String value;

    ContentType(String value) {
	this.value = value;
    }

    public String value() {
	return value;
    }

    public static ContentType fromValue(String v) {
	for (ContentType c : values()) {
	    if (c.value.equals(v)) {
		return c;
	    }
	}
	throw new IllegalArgumentException(v);
    }
}
