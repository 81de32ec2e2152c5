// Stand-in for the platform's class AbstractReportListDataPlugin.
package kd.bos.entity.report;

public class AbstractReportListDataPlugin {
}
