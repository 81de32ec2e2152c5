// Stand-in for the platform's class ClientRule.
package kd.bos.metadata.form.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.rule.ClientBR;
import kd.bos.metadata.entity.rule.BizRuleAction;

/**
 * A client-side business rule of a form: a condition and the actions run when it holds.
 */
public class ClientRule {

    private String id;
    private boolean enabled = true;
    private String preCondition;
    private String groupName;
    private List<BizRuleAction> trueActions = new ArrayList<>();

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "Enabled")
    @DefaultValueAttribute("true")
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The condition expression, such as "summarytype=1". */
    @SimplePropertyAttribute
    public String getPreCondition() {
        return preCondition;
    }

    public void setPreCondition(String preCondition) {
        this.preCondition = preCondition;
    }

    @SimplePropertyAttribute
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = BizRuleAction.class)
    public List<BizRuleAction> getTrueActions() {
        return trueActions;
    }

    public void setTrueActions(List<BizRuleAction> trueActions) {
        this.trueActions = trueActions;
    }

    /**
     * The runtime rule: condition, group, enabled flag, the entry it applies to and its actions.
     *
     * @param entryKey the entry the rule applies to, or null for the header
     */
    public ClientBR buildEntityRule(String entryKey) {
        ClientBR br = new ClientBR();
        br.setEnabled(enabled);
        br.setPreCondition(preCondition);
        br.setGroupName(groupName);
        br.setEntryKey(entryKey);
        List<Map<String, Object>> actions = new ArrayList<>();
        if (trueActions != null) {
            for (BizRuleAction action : trueActions) {
                actions.add(action.buildEntityAction());
            }
        }
        br.setTrueActions(actions);
        return br;
    }
}
