// Stand-in for the platform's class ReportPropUtil.
package kd.bos.mvc.report;

public class ReportPropUtil {
}
