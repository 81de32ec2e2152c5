// Stand-in for the platform's class ReportTaskParam.
package kd.bos.entity.report;

public class ReportTaskParam {
}
