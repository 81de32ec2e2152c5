// Stand-in for the platform's class ReportResultReadOption.
package kd.bos.entity.report;

public class ReportResultReadOption {
}
