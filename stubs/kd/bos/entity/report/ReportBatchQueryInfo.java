// Stand-in for the platform's class ReportBatchQueryInfo.
package kd.bos.entity.report;

public class ReportBatchQueryInfo {
}
