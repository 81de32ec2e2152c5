// Stand-in for the platform's class FieldControlRuleDto.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** A field control rule and the org it applies in (optionally with sub-orgs). */
public class FieldControlRuleDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private FieldControlRule fieldControlRule;
    private Long mainOrgId;
    private boolean includeSubOrg;
    private Set<Long> subOrgId = new HashSet<>();

    public FieldControlRule getFieldControlRule() {
        return fieldControlRule;
    }

    public void setFieldControlRule(FieldControlRule fieldControlRule) {
        this.fieldControlRule = fieldControlRule;
    }

    public Long getMainOrgId() {
        return mainOrgId;
    }

    public void setMainOrgId(Long mainOrgId) {
        this.mainOrgId = mainOrgId;
    }

    public boolean getIncludeSubOrg() {
        return includeSubOrg;
    }

    public void setIncludeSubOrg(boolean includeSubOrg) {
        this.includeSubOrg = includeSubOrg;
    }

    public Set<Long> getSubOrgId() {
        return subOrgId;
    }

    public void setSubOrgId(Set<Long> subOrgId) {
        this.subOrgId = subOrgId;
    }
}
