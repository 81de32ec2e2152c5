/*
 * Finds the fields that the current user may not read, using the PermissionService field rules,
 * and checks filter names against them. Without an org, every rule set for the user, app and
 * entity is merged into one rule. With an org, the service returns a single rule. A missing rule
 * gives an empty set. checkFilterPermission maps each filter name to its real field key and
 * reports the names whose field cannot be read.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRuleDto;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.model.perm.req.field.GetFieldControlRulesReq;
import kd.bos.service.ServiceFactory;

/**
 * 业务含义:meta单据列表权限处理 <br>
 */
public final class ListPermissionService {
    
    /**
     * Only static methods; no instances are made.
     */
    private ListPermissionService() {
    }
    
    public static Set<String> getCanNotReadFields(String appId, String entityId) {
        return getCanNotReadFields(appId, entityId, null);
    }
    
    /**
     * 获取当前用户不能读的字段
     */
    public static Set<String> getCanNotReadFields(String appId, String entityId, Long orgId) {
        
        Set<String> lstCanNotReadFields = new HashSet<>(16);
        PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
        
        FieldControlRule frule = null;
        
        // The user id comes from the current RequestContext in both branches.
        if (orgId == null) {
            FieldControlRules fieldControlRules =
                permissionService.getFieldControlRules(RequestContext.get().getCurrUserId(), appId,
                    entityId);
            if (fieldControlRules != null) {
                frule = getFieldControlRule(fieldControlRules);
            }
        } else {
            frule = permissionService.getFieldControlRule(
                new GetFieldControlRulesReq(RequestContext.get().getCurrUserId(), appId, entityId, orgId));
        }
        // When no rule comes back, the empty set created above is returned.
        if (frule != null) {
            lstCanNotReadFields = frule.getCanNotReadFields();
        }
        return lstCanNotReadFields;
    }
    
    static FieldControlRule getFieldControlRule(FieldControlRules fieldControlRules) {
        // Starts with empty collections so that addAll always has a target. DTOs without a rule
        // are skipped, and with no DTOs an empty rule is returned. Duplicates collapse in the
        // field sets but are kept in the rule-field lists.
        FieldControlRule fieldControlRule = new FieldControlRule();
        fieldControlRule.setCanNotReadRuleFields(new ArrayList<>());
        fieldControlRule.setCanNotWriteRuleFields(new ArrayList<>());
        fieldControlRule.setCanNotReadFields(new HashSet<>());
        fieldControlRule.setCanNotWriteFields(new HashSet<>());
        for (FieldControlRuleDto listField : fieldControlRules.getFieldControlRuleDtos()) {
            FieldControlRule temp = listField.getFieldControlRule();
            if (temp != null) {
                fieldControlRule.getCanNotReadRuleFields().addAll(temp.getCanNotReadRuleFields());
                fieldControlRule.getCanNotWriteRuleFields().addAll(temp.getCanNotWriteRuleFields());
                fieldControlRule.getCanNotReadFields().addAll(temp.getCanNotReadFields());
                fieldControlRule.getCanNotWriteFields().addAll(temp.getCanNotWriteFields());
            }
            
        }
        return fieldControlRule;
    }
    
    public static CheckFilterPermissionResult checkFilterPermission(List<String> filterNames,
        String bizAppId, EntityType entityType, Long orgId) {
        
        Set<String> cannotReadFields =
            ListPermissionService.getCanNotReadFields(bizAppId, entityType.getName(), orgId);
        
        // The field lookup runs before this check, so the permission service is called even when
        // filterNames is empty.
        if (filterNames.isEmpty() || cannotReadFields.isEmpty()) {
            return new CheckFilterPermissionResult();
        }
        Set<String> hasNotFieldPermissionFields = new HashSet<>(16);
        for (String filterName : filterNames) {
            
            // Blank filter names are skipped and never reported.
            if (StringUtils.isNotBlank(filterName)) {
                // 处理别名的情况
                QFilterPropertyNameConverter qFilterPropertyNameConverter =
                    new QFilterPropertyNameConverter(entityType);
                // Aliased names are mapped to the real field key for the check, but the original
                // filter name is what gets reported.
                String fieldKey = qFilterPropertyNameConverter.getRealFieldKey(filterName);
                if (cannotReadFields.contains(fieldKey)) {
                    hasNotFieldPermissionFields.add(filterName);
                }
            }
        }
        return new CheckFilterPermissionResult(hasNotFieldPermissionFields);
    }
    
}
