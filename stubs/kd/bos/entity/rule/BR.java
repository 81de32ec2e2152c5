// Stand-in for the platform's class BR.
package kd.bos.entity.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.rule.ClientRuleExecuteContext;

/** A business rule: a precondition and the actions taken when it holds. */
public class BR implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enabled = true;
    private String preCondition;
    private List<Map<String, Object>> trueActions = new ArrayList<>();

    @SimplePropertyAttribute
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @SimplePropertyAttribute
    public String getPreCondition() {
        return preCondition;
    }

    public void setPreCondition(String preCondition) {
        this.preCondition = preCondition;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = Map.class)
    public List<Map<String, Object>> getTrueActions() {
        return trueActions;
    }

    public void setTrueActions(List<Map<String, Object>> trueActions) {
        this.trueActions = trueActions;
    }

    /** Runs the rule in the context; a plain rule does nothing. */
    public void execute(ClientRuleExecuteContext context) {
    }
}
