// Stand-in for the platform's class ReportBaseDataFilterInfo.
package kd.bos.entity.report;

public class ReportBaseDataFilterInfo {
}
