// Stand-in for the platform's enum SummaryType.
package kd.bos.entity.list;

/** How a list column is summarized. */
public enum SummaryType {
    NOT(0, ""),
    SUM(1, "合计");

    private final int value;
    private final String desc;

    SummaryType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    /** The caption shown in the summary row. */
    public String getDesc() {
        return desc;
    }
}
