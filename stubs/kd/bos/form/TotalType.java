// Stand-in for the platform's enum TotalType.
package kd.bos.form;

/**
 * How the totals row of a grid sums: over all rows or over the page shown.
 */
public enum TotalType {
    ALL("all"),
    PAGE("page");

    private final String value;

    TotalType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The type with this value or name (case ignored), or null. */
    public static TotalType createTotalType(String value) {
        for (TotalType type : values()) {
            if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
