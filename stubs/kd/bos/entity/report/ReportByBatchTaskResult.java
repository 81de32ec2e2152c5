// Stand-in for the platform's class ReportByBatchTaskResult.
package kd.bos.entity.report;

public class ReportByBatchTaskResult {
}
