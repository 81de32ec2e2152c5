// Stand-in for the platform's interface IReportListModel.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** The data model of a report list: its columns, query parameter and rows. */
public interface IReportListModel {

    List<AbstractReportColumn> getColumns();

    ReportQueryParam getReportQueryParam();

    Object getOtherQueryParam();

    int getRowCount();

    DynamicObject getRowData(int rowIndex);
}
