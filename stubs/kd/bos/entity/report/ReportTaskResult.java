// Stand-in for the platform's class ReportTaskResult.
package kd.bos.entity.report;

public class ReportTaskResult {
}
