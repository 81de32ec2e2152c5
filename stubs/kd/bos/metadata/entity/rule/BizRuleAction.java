// Stand-in for the platform's class BizRuleAction.
package kd.bos.metadata.entity.rule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One action of a business rule, run when the rule's condition holds. RET is the rule element
 * type code the action applies to.
 */
public class BizRuleAction {

    private int ret;

    @SimplePropertyAttribute(name = "RET")
    public int getRET() {
        return ret;
    }

    public void setRET(int ret) {
        this.ret = ret;
    }

    /** The rule group the action's rule runs in; none for a plain action. */
    public String getGroupName() {
        return null;
    }

    /** The action as the runtime rule carries it: its type name and settings. */
    public Map<String, Object> buildEntityAction() {
        Map<String, Object> action = new HashMap<>();
        action.put("type", getClass().getSimpleName());
        action.put("ret", ret);
        return action;
    }
}
