// Stand-in for the platform's class ReportRowSet.
package kd.bos.entity.report;

public class ReportRowSet {
}
