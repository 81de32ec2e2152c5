// Stand-in for the platform's class FlexReportColumn.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A flex field column that can be split into one column per dimension. */
public class FlexReportColumn extends ReportColumn {

    private static final long serialVersionUID = 1L;

    private boolean needSplit;
    private boolean defaultSplit;
    private String flexMaxShow = "40";

    @SimplePropertyAttribute(name = "NeedSplit")
    public boolean isNeedSplit() {
        return needSplit;
    }

    public void setNeedSplit(boolean needSplit) {
        this.needSplit = needSplit;
    }

    @SimplePropertyAttribute(name = "DefaultSplit")
    public boolean isDefaultSplit() {
        return defaultSplit;
    }

    public void setDefaultSplit(boolean defaultSplit) {
        this.defaultSplit = defaultSplit;
    }

    @SimplePropertyAttribute(name = "FlexMaxShow")
    public String getFlexMaxShow() {
        return flexMaxShow;
    }

    public void setFlexMaxShow(String flexMaxShow) {
        this.flexMaxShow = flexMaxShow;
    }
}
