// Stand-in for the platform's interface IReportListModel.
package kd.bos.entity.report;

public interface IReportListModel {
}
