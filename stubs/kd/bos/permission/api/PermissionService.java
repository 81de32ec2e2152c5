// Stand-in for the platform's interface PermissionService.
package kd.bos.permission.api;

import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.perm.req.field.GetFieldControlRulesReq;

/**
 * Permission checks. The default answers allow everything: no field rules, all orgs, no data
 * filters. The host registers its own implementation with
 * {@code kd.bos.service.ServiceFactory.register} to set field rules.
 */
public interface PermissionService {

    default boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return true;
    }

    default FieldControlRules getFieldControlRules(long userId, String appId, String entityNum) {
        return new FieldControlRules();
    }

    default FieldControlRule getFieldControlRule(GetFieldControlRulesReq req) {
        return new FieldControlRule();
    }

    default HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        return new HasPermOrgResult(true, null);
    }

    default HasPermDimObjResult getHasPermDimObjs(long userId, String appId, String entityNum, String permItemId) {
        return new HasPermDimObjResult(true, null);
    }

    /** The data permission filter of a bill; null for none. */
    default QFilter getDataPermWithOrg(long userId, String appId, String entityNum, Map<String, Object> params) {
        return null;
    }

    /** The data rule filter of a basedata property; null for none. */
    default QFilter getDataRuleForBdProp(long userId, String appId, MainEntityType entityType, String propKey,
            String permItemId, List<Long> orgIds, Map<String, Object> customParams) {
        return null;
    }
}
