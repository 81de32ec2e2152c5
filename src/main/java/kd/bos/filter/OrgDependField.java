/*
 * Builds the base-data filter for an entry field that depends on the main entity's org field.
 * getDependFilter first derives an org filter. With a compare type and values present, it comes
 * from the inherited getDependFilterFieldFilter; otherwise it comes from the current user's
 * permitted orgs. The org filter then goes to the base-data service, which returns the filter for
 * entityId. Both methods record their inputs and results on a trace span only when the span is
 * realtime.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.IBaseDataService;
import kd.bos.service.ServiceFactory;

/**
 * <p>此类用于表单的方案过滤条件设置时，如果分录中包含基础资料字段，同时也包含主实体的组织字段，那么就会存在主实体的组织字段与分录的基础资料字段<br/>
 * 的依赖关系。添加此依赖关系后，用户在切换主实体组织后，可以只显示与当前主实体组织范围内的分录明细。</p>
 */
public class OrgDependField extends DependField {
    private static final String SPAN_TYPE = "OrgDependField";
    /**
     * Base data entity whose filter is requested from IBaseDataService.
     */
    private String entityId;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Leaves entityId null until setEntityId is called.
     */
    public OrgDependField() {
    }

    public OrgDependField(String fieldName, String dependFieldName, String joinPropertyName, String entityId) {
        super(fieldName, dependFieldName, joinPropertyName);
        this.entityId = entityId;
    }


    /**
     * The service combines the current user, the app id, entityId and the org filter, which may be
     * null, into the filter that is returned.
     */
    private QFilter getBaseDataFilter(String appId, QFilter orgQFilter) {
        try (EntityTraceSpan span = EntityTracer.create("list", "OrgDependField.getBaseDataFilter")) {
            IBaseDataService baseDataService = ServiceFactory.getService(IBaseDataService.class);
            QFilter baseDataFilter = baseDataService.getBaseDataFilter(RequestContext.get().getCurrUserId(), appId, getEntityId(), orgQFilter, false);
            // Tags are added only for realtime spans, so normal calls skip building them.
            if (span.isRealtime()) {
                span.addLocaleTag("fieldName", this.getFieldName());
                span.addLocaleTag("dependFieldName", this.getDependFieldName());
                span.addLocaleTag("joinPropertyName", this.getJoinPropertyName());
                span.addLocaleTag("userId", RequestContext.get().getCurrUserId());
                span.addLocaleTag("appId", appId);
                span.addLocaleTag("entityId", this.getEntityId());
                span.addLocaleTag("dependQFilter", orgQFilter);
                span.addLocaleTag("baseDataFilter", baseDataFilter);
            }
            return baseDataFilter;
        }
    }

    @Override
    QFilter getDependFilter(FilterField dependFilterField, FilterField joinPropertyFilterField, String compare, List<Object> dependValues, BasedataEntityType basedataEntityType, MainEntityType mainEntityType) {

        try (EntityTraceSpan span = EntityTracer.create(SPAN_TYPE, "getDependFilter")) {
            if (span.isRealtime()) {
                span.addTag("compare", compare);
                span.addLocaleTag("dependValues", dependValues);
                span.addLocaleTag("mainEntityTypeName", mainEntityType.getName());
                span.addLocaleTag("mainEntityTypeAppId", mainEntityType.getAppId());
                span.addLocaleTag("basedataEntityTypeAppId", basedataEntityType.getAppId());
                span.addLocaleTag("currUserId", RequestContext.get().getCurrUserId());
            }
            // Compare type "37" short-circuits to a filter no row satisfies (1!=1), skipping every
            // org lookup.
            if ("37".equals(compare)) {
                return QFilter.of("1!=1");
            }
            QFilter orgQFilter = null;
            // Values are used only when both compare and dependValues are non-null; otherwise the
            // user's permitted orgs decide.
            if (compare != null && dependValues != null) {
                orgQFilter = this.getDependFilterFieldFilter(dependFilterField, compare, dependValues, mainEntityType);
            } else {

                PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
                // Permitted orgs for the current user on the main entity, with a fixed permission
                // item id.
                HasPermOrgResult hasPermOrgResult = permissionService.getAllPermOrgs(RequestContext.get().getCurrUserId(), null, mainEntityType.getName(), "47150e89000000ac");

                if (span.isRealtime()) {
                    span.addLocaleTag("hasPermOrgResult", SerializationUtils.toJsonString(hasPermOrgResult));
                }
                List<Long> hasPermOrgs = new ArrayList<>(10);
                // A null result, or one granting all orgs, leaves the list empty.
                if (hasPermOrgResult != null && !hasPermOrgResult.hasAllOrgPerm()) {
                    hasPermOrgs.addAll(hasPermOrgResult.getHasPermOrgs());
                }

                // An empty list leaves orgQFilter null, so no org restriction is passed on.
                // Permitted orgs 100 and 200 give id in (100, 200).
                if (hasPermOrgs != null && hasPermOrgs.size() > 0) {
                    orgQFilter = new QFilter("id", "in", hasPermOrgs);
                }
            }
            if (span.isRealtime()) {
                span.addLocaleTag("orgQFilter", orgQFilter);
            }
            // The app id comes from the base data entity type, not the main entity type.
            return this.getBaseDataFilter(basedataEntityType.getAppId(), orgQFilter);
        }
    }
}
