// Stand-in for the platform's class ReportByBatchTaskResult.
package kd.bos.entity.report;

/** A task result loaded in batches. */
public class ReportByBatchTaskResult extends ReportTaskResult {

    private static final long serialVersionUID = 1L;

    private ReportBatchLoadInfo batchLoadInfo = new ReportBatchLoadInfo();

    public ReportBatchLoadInfo getBatchLoadInfo() {
        return batchLoadInfo;
    }

    /** The rows loaded so far. */
    public int getRowCount() {
        return getRows().size();
    }
}
