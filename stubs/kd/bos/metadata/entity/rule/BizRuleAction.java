// Stand-in for the platform's class BizRuleAction.
package kd.bos.metadata.entity.rule;

public class BizRuleAction {
}
