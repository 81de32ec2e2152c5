// Stand-in for the platform's class ReportBatchLoadInfo.
package kd.bos.entity.report;

import java.io.Serializable;

/** Progress of a result loaded in batches. */
public class ReportBatchLoadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean allBatchLoaded = true;
    private int estimateTotalRowCount;

    public boolean isAllBatchLoaded() {
        return allBatchLoaded;
    }

    public int getEstimateTotalRowCount() {
        return estimateTotalRowCount;
    }

    public void setEstimateTotalRowCount(int estimateTotalRowCount) {
        this.estimateTotalRowCount = estimateTotalRowCount;
    }
}
