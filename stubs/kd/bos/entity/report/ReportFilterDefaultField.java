// Stand-in for the platform's class ReportFilterDefaultField.
package kd.bos.entity.report;

public class ReportFilterDefaultField {
}
