// Stand-in for the platform's class ReportClientSetFieldfmtAction.
package kd.bos.metadata.form.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.metadata.entity.rule.BizRuleAction;

/**
 * Report rule action that sets cell display styles; its rules run in the "cellStyleRules" group.
 */
public class ReportClientSetFieldfmtAction extends BizRuleAction {

    private List<DisplayStyle> displayStyles = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = DisplayStyle.class)
    public List<DisplayStyle> getDisplayStyles() {
        return displayStyles;
    }

    public void setDisplayStyles(List<DisplayStyle> displayStyles) {
        this.displayStyles = displayStyles;
    }

    @Override
    public String getGroupName() {
        return "cellStyleRules";
    }

    @Override
    public Map<String, Object> buildEntityAction() {
        Map<String, Object> action = super.buildEntityAction();
        List<Map<String, Object>> styles = new ArrayList<>();
        for (DisplayStyle style : displayStyles) {
            styles.add(style.toMap());
        }
        action.put("displayStyles", styles);
        return action;
    }
}
