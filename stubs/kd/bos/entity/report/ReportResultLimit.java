// Stand-in for the platform's class ReportResultLimit.
package kd.bos.entity.report;

import java.io.Serializable;

/** The row limit of a report result and the row count the query reached. */
public class ReportResultLimit implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int limitCount;
    private int rowCount;

    public ReportResultLimit(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /** Whether the count passes the limit; a limit of 0 or less means none. */
    public boolean isExceedLimitCount(int count) {
        return limitCount > 0 && count > limitCount;
    }

    /** Whether the query's row count passed the limit. */
    public boolean isExceedLimitCount() {
        return isExceedLimitCount(rowCount);
    }
}
