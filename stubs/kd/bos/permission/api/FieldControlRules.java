// Stand-in for the platform's class FieldControlRules.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** All field control rules of a user on an entity, one per org. */
public class FieldControlRules implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FieldControlRuleDto> fieldControlRuleDtos = new ArrayList<>();

    public List<FieldControlRuleDto> getFieldControlRuleDtos() {
        return fieldControlRuleDtos;
    }

    public void setFieldControlRuleDtos(List<FieldControlRuleDto> fieldControlRuleDtos) {
        this.fieldControlRuleDtos = fieldControlRuleDtos;
    }
}
