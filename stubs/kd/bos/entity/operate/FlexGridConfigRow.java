// Stand-in for the platform's class FlexGridConfigRow.
package kd.bos.entity.operate;

/** The grid configuration of a flex column: whether it is split by default. */
public class FlexGridConfigRow extends GridConfigurationRow {

    private static final long serialVersionUID = 1L;

    private Boolean defaultSplit;

    public Boolean getDefaultSplit() {
        return defaultSplit;
    }

    public void setDefaultSplit(Boolean defaultSplit) {
        this.defaultSplit = defaultSplit;
    }
}
