// Stand-in for the platform's class ReportColumn.
package kd.bos.entity.report;

public class ReportColumn {
}
