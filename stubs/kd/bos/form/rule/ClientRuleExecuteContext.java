// Stand-in for the platform's class ClientRuleExecuteContext.
package kd.bos.form.rule;

public class ClientRuleExecuteContext {
}
