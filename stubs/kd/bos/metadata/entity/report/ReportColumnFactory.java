// Stand-in for the platform's class ReportColumnFactory.
package kd.bos.metadata.entity.report;

public class ReportColumnFactory {
}
