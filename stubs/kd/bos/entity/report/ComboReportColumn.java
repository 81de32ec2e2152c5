// Stand-in for the platform's class ComboReportColumn.
package kd.bos.entity.report;

public class ComboReportColumn {
}
