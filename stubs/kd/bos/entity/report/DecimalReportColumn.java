// Stand-in for the platform's class DecimalReportColumn.
package kd.bos.entity.report;

public class DecimalReportColumn {
}
