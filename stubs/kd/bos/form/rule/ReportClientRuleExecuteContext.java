// Stand-in for the platform's class ReportClientRuleExecuteContext.
package kd.bos.form.rule;

public class ReportClientRuleExecuteContext {
}
