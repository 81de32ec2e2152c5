// Stand-in for the platform's class ReportTaskResult.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** The result of a report query task: its columns, column names and rows. */
public class ReportTaskResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ReportColumn> reportColumnList;
    private List<String> columnNames = new ArrayList<>();
    private transient List<DynamicObject> rows = new ArrayList<>();

    public List<ReportColumn> getReportColumnList() {
        return reportColumnList;
    }

    public void setReportColumnList(List<ReportColumn> reportColumnList) {
        this.reportColumnList = reportColumnList;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames == null ? new ArrayList<>() : columnNames;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    public void setRows(List<DynamicObject> rows) {
        this.rows = rows == null ? new ArrayList<>() : rows;
    }

    public int getTotalCount() {
        return rows.size();
    }

    /** Rows start .. start + len (clipped); the column names always. */
    public ReportRowSet getData(int start, int len, ReportResultReadOption option) {
        int from = Math.max(0, Math.min(start, rows.size()));
        int to = Math.max(from, Math.min(from + Math.max(len, 0), rows.size()));
        return new ReportRowSet(columnNames, new ArrayList<>(rows.subList(from, to)));
    }
}
