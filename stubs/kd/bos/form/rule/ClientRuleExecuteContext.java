// Stand-in for the platform's class ClientRuleExecuteContext.
package kd.bos.form.rule;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

/**
 * What a client rule runs against: the form's data model and its precondition; the rule adds
 * the client actions it produces to the shared list.
 */
public class ClientRuleExecuteContext {

    private final IDataModel model;
    private final String preCondition;
    private final List<Map<String, Object>> clientRules;

    public ClientRuleExecuteContext(IDataModel model, String preCondition, List<Map<String, Object>> clientRules) {
        this.model = model;
        this.preCondition = preCondition;
        this.clientRules = clientRules;
    }

    public String getPreCondition() {
        return preCondition;
    }

    /** The list the rule adds its client actions to. */
    public List<Map<String, Object>> getClientRules() {
        return clientRules;
    }
}
