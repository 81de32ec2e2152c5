// Stand-in for the platform's class ReportExportDataResult.
package kd.bos.entity.report;

import kd.bos.algo.DataSet;

/** One sheet of export data: the sheet name and its data set. */
public class ReportExportDataResult {

    private final String sheetName;
    private final DataSet dataSet;

    public ReportExportDataResult(String sheetName, DataSet dataSet) {
        this.sheetName = sheetName;
        this.dataSet = dataSet;
    }

    public String getSheetName() {
        return sheetName;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
