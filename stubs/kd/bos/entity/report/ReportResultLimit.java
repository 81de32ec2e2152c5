// Stand-in for the platform's class ReportResultLimit.
package kd.bos.entity.report;

public class ReportResultLimit {
}
