// Stand-in for the platform's class DecimalReportColumn.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A number column; summary 1 means the column is totalled. */
public class DecimalReportColumn extends ReportColumn {

    private static final long serialVersionUID = 1L;

    private int summary;

    @SimplePropertyAttribute(name = "Summary")
    public int getSummary() {
        return summary;
    }

    public void setSummary(int summary) {
        this.summary = summary;
    }
}
