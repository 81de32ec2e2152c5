// Stand-in for the platform's class ClientBR.
package kd.bos.entity.rule;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.rule.ClientRuleExecuteContext;

/**
 * A rule the client evaluates: executing it hands the rule (condition, actions, entry) to the
 * client through the context's list.
 */
public class ClientBR extends BR {

    private static final long serialVersionUID = 1L;

    private String groupName;
    private String entryKey;

    @SimplePropertyAttribute
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @SimplePropertyAttribute
    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    /** Adds this rule, when enabled, to the context's client rules. */
    @Override
    public void execute(ClientRuleExecuteContext context) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("preCondition", context.getPreCondition());
        rule.put("trueActions", getTrueActions());
        if (entryKey != null) {
            rule.put("entryKey", entryKey);
        }
        context.getClientRules().add(rule);
    }
}
