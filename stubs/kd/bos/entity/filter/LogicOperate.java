// Stand-in for the platform's enum LogicOperate.
package kd.bos.entity.filter;

/** How a filter row joins the previous one. */
public enum LogicOperate {
    AND("0"),
    OR("1");

    private final String value;

    LogicOperate(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** "1" or "or" gives OR; anything else AND. */
    public static LogicOperate of(String value) {
        return value != null && ("1".equals(value.trim()) || "or".equalsIgnoreCase(value.trim())) ? OR : AND;
    }
}
