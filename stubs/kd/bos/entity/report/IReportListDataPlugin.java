// Stand-in for the platform's interface IReportListDataPlugin.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.DataSet;

/** The data plug-in of a report list: the query, the columns, the export data. */
public interface IReportListDataPlugin {

    DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable;

    default List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        return columns;
    }

    /** The data set to export instead of the shown rows; null to export those. */
    default DataSet export(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
        return null;
    }

    /** The export data by sheet; null to export the shown rows. */
    default List<ReportExportDataResult> exportWithSheet(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
        return null;
    }
}
