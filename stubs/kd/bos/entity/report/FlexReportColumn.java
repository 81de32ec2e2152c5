// Stand-in for the platform's class FlexReportColumn.
package kd.bos.entity.report;

public class FlexReportColumn {
}
