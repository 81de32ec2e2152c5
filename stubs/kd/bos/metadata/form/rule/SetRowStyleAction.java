// Stand-in for the platform's class SetRowStyleAction.
package kd.bos.metadata.form.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.metadata.entity.rule.BizRuleAction;

/**
 * Rule action that sets row styles; its rules run in the "rowStyleRules" group.
 */
public class SetRowStyleAction extends BizRuleAction {

    private List<RowStyle> rowStyles = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = RowStyle.class)
    public List<RowStyle> getRowStyles() {
        return rowStyles;
    }

    public void setRowStyles(List<RowStyle> rowStyles) {
        this.rowStyles = rowStyles;
    }

    @Override
    public String getGroupName() {
        return "rowStyleRules";
    }

    @Override
    public Map<String, Object> buildEntityAction() {
        Map<String, Object> action = super.buildEntityAction();
        List<Map<String, Object>> styles = new ArrayList<>();
        for (RowStyle style : rowStyles) {
            styles.add(style.toMap());
        }
        action.put("rowStyles", styles);
        return action;
    }
}
