// Stand-in for the platform's class ReportColumnGroup.
package kd.bos.entity.report;

public class ReportColumnGroup {
}
