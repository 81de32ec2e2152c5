// Stand-in for the platform's class ReportBatchQueryInfo.
package kd.bos.entity.report;

import java.io.Serializable;

/** Whether a report query loads its rows in batches, and the rows per exported sheet. */
public class ReportBatchQueryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean largeData;
    private int maxExcelRowCountPerSheet = 1_000_000;

    public boolean isLargeData() {
        return largeData;
    }

    public void setLargeData(boolean largeData) {
        this.largeData = largeData;
    }

    public int getMaxExcelRowCountPerSheet() {
        return maxExcelRowCountPerSheet;
    }

    public void setMaxExcelRowCountPerSheet(int maxExcelRowCountPerSheet) {
        this.maxExcelRowCountPerSheet = maxExcelRowCountPerSheet;
    }
}
