// Stand-in for the platform's interface IReportListDataPlugin.
package kd.bos.entity.report;

public interface IReportListDataPlugin {
}
