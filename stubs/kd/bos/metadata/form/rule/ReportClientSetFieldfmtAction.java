// Stand-in for the platform's class ReportClientSetFieldfmtAction.
package kd.bos.metadata.form.rule;

public class ReportClientSetFieldfmtAction {
}
