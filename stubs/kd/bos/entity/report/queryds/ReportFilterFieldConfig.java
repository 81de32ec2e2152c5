// Stand-in for the platform's class ReportFilterFieldConfig.
package kd.bos.entity.report.queryds;

public class ReportFilterFieldConfig {
}
