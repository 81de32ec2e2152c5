// Stand-in for the platform's class ReportListModel.
package kd.bos.mvc.report;

public class ReportListModel {
}
