/*
 * Serves report export rows from an in-memory report list model and caps the rows at a maximum
 * export size. That size is read once, either from a thread-cache value or from the system export
 * limit. getRowData clips each batch to the rows still allowed and sets the limit flag when a
 * batch starts at or past the cap. isLast ends the export once the count passes the cap or reaches
 * the model's row count. isWriteFileByRedis picks the Redis path only for data that is not large
 * and fits both the file batch size and the cap.
 */
package kd.bos.report.export;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.ReportSysPublicParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.report.AbstractReportListModel;

public class ExportDataFromCache implements ExportDataProvider {

    private static final Log log = LogFactory.getLog(ExportDataFromCache.class);

    private AbstractReportListModel listModel;

    private Boolean largeData;

    private int maxExportSize;

    private boolean isExceededExportLimit = false;

    public ExportDataFromCache(AbstractReportListModel listModel) {
        this.listModel = listModel;
    }

    @Override
    public DynamicObjectCollection getRowData(int startIndex, int length) {
        // A null result rather than an empty collection marks the cap; for example, with a cap of
        // 50000 and startIndex 50000, the flag is set and null is returned.
        if (startIndex >= getMaxExportSize()) {// 超过配置的最大导出行数,标记isExceededExportLimit
            isExceededExportLimit = true;
            return null;
        }
        // Example: with a cap of 50000, startIndex 49000 and length 2000, realLength becomes 1000,
        // so the last batch ends exactly at the cap.
        int realLength = getMaxExportSize() - startIndex;// 取与最大导出行数的差值,避免超出最大导出行数
        if (realLength > length) {
            realLength = length;
        }
        return listModel.getRowData(startIndex, realLength);
    }

    @Override
    public boolean isLast(int currentCount) {
        // A count equal to the cap is not last by itself; the next getRowData call then starts at
        // the cap and sets the exceeded flag.
        if (currentCount > getMaxExportSize() || currentCount >= listModel.getRowCount()) {// 超过配置的最大导出行数,导出最后一批数据
            return true;
        }
        return false;
    }

    @Override
    public int getRowCount() {
        return listModel.getRowCount();
    }

    @Override
    public boolean isExceededExportLimit() {
        return isExceededExportLimit;
    }

    @Override
    public boolean isWriteFileByRedis() {
        if (!isLargeData() && getRowCount() <= getExportFileBatchSize()
                && getRowCount() <= getMaxExportSize()) {
            return true;
        }
        return false;
    }

    @Override
    public String getSheetName() {
        return "sheet1";
    }

    private boolean isLargeData() {
        // A null Boolean means not yet loaded, so the batch-info lookup runs only once per
        // instance.
        if (largeData == null) {
            largeData =
                    listModel.getReportQueryParam().byBatchInfo().isLargeData();
        }
        return largeData;
    }

    private static int getExportFileBatchSize() {
        // A JVM system property can override the default batch size constant.
        return Integer.getInteger("bos.reportList.exportFileBatchSize", ReportExportConstants.EXPORT_FILE_BATCH_SIZE);
    }
    
    private int getMaxExportSize() {
        // Zero means not yet computed. An Integer in the thread cache takes precedence; otherwise
        // the configured limit is multiplied by 10000, so a limit of 5 gives 50000.
        if(maxExportSize == 0) {
            Object size = ThreadCache.get("report_export_maxExportSize");
            if(size instanceof Integer) {
                maxExportSize = (int) size;
            }else {
                maxExportSize = ReportSysPublicParameter.getMaxExportLimit() * 10000;
            }
        }
        return maxExportSize;
    }

}
