// Stand-in for the platform's class ReportSysPublicParameter.
package kd.bos.entity.report;

public class ReportSysPublicParameter {
}
