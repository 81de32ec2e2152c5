// Stand-in for the platform's class AbstractReportColumn.
package kd.bos.entity.report;

public class AbstractReportColumn {
}
