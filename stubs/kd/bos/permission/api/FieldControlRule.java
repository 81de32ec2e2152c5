// Stand-in for the platform's class FieldControlRule.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The fields a user may not read or write (field keys), and the rule fields behind them. */
public class FieldControlRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> canNotReadRuleFields = new ArrayList<>();
    private List<String> canNotWriteRuleFields = new ArrayList<>();
    private Set<String> canNotReadFields = new HashSet<>();
    private Set<String> canNotWriteFields = new HashSet<>();

    public List<String> getCanNotReadRuleFields() {
        return canNotReadRuleFields;
    }

    public void setCanNotReadRuleFields(List<String> canNotReadRuleFields) {
        this.canNotReadRuleFields = canNotReadRuleFields;
    }

    public List<String> getCanNotWriteRuleFields() {
        return canNotWriteRuleFields;
    }

    public void setCanNotWriteRuleFields(List<String> canNotWriteRuleFields) {
        this.canNotWriteRuleFields = canNotWriteRuleFields;
    }

    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }

    public void setCanNotReadFields(Set<String> canNotReadFields) {
        this.canNotReadFields = canNotReadFields;
    }

    public Set<String> getCanNotWriteFields() {
        return canNotWriteFields;
    }

    public void setCanNotWriteFields(Set<String> canNotWriteFields) {
        this.canNotWriteFields = canNotWriteFields;
    }
}
