// Stand-in for the platform's class RuleUtils.
package kd.bos.entity.rule;

public class RuleUtils {
}
