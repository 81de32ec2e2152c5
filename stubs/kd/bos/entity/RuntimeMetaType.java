// Stand-in for the platform's enum RuntimeMetaType.
package kd.bos.entity;

/** The kind of a runtime form metadata entry. */
public enum RuntimeMetaType {
    Form("0"),
    List("1"),
    MobList("2");

    private final String value;

    RuntimeMetaType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
