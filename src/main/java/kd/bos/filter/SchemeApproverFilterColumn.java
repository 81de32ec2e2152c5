/*
 * Filter column for an approver, always backed by user base data ("bos_user") whatever field it
 * sits on. It reports itself as a non-entity field with a basedata control and uses the main
 * entity's name as its entry entity. It builds a VirtualFilterField that offers a single
 * "contains" compare type. A virtual BasedataProp serves as its latest parent, and its filters
 * come only from the user entity's custom filters.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkInternal;

/**
 * 方案明细-审批人
 */
public class SchemeApproverFilterColumn extends SchemeFilterColumn {
    /**
     * 基础资料-用户
     */
    private static final String DEFAULT_BASEDATAENTITY_BOS_USER = "bos_user";

    /**
     * 比较类型-包含
     */
    private static final String COMPARETYPE_LIKE = "1301";

    @Override
    public boolean isEntityField() {
        // The column is not treated as a field of the entity.
        return false;
    }

    @Override
    protected String getFilterControlType() {
        return "basedata";
    }

    @Override
    public String getEntryEntity() {
        // The entry entity is the main entity's own name, so the column is tied to the header
        // rather than to an entry.
        return this.entityType.getName();
    }

    @Override
    @SdkInternal
    protected List<QFilter> getFilter0(IBasedataField bdProp) {
        // bdProp is passed on, but getBaseDataEntityType ignores it; only the custom filters of
        // the user entity's main type are returned.
        List<QFilter> filters = new ArrayList<>();
        BasedataEntityType baseDataEntityType = this.getBaseDataEntityType(bdProp);
        filters.addAll(this.getCustomFilter(getMainEntityType(baseDataEntityType.getName())));
        return filters;
    }

    @Override
    protected BasedataEntityType getBaseDataEntityType(IBasedataField basedataProp) {
        // Loaded once and cached in bindBaseDataEntityType. The cast requires the "bos_user"
        // metadata to be a BasedataEntityType.
        if (this.bindBaseDataEntityType == null) {
            this.bindBaseDataEntityType = EntityMetadataCache.getDataEntityType(DEFAULT_BASEDATAENTITY_BOS_USER);
        }
        return (BasedataEntityType) this.bindBaseDataEntityType;
    }

    @Override
    public Map<String, Object> createColumn() {
        Map<String, Object> column = super.createColumn();
        // Overrides whatever entityId the parent column map set, so the column always points at
        // users.
        column.put("entityId", DEFAULT_BASEDATAENTITY_BOS_USER);
        return column;
    }

    @Override
    public FilterField getFilterField() {
        // A new virtual field is built on each call, referencing the user's "name" property with
        // no combo items.
        VirtualFilterField filterField = new VirtualFilterField();
        filterField.setRefPropKey("name");
        filterField.setFieldName(this.getFieldName());
        filterField.setCaption(this.getCaption());
        filterField.setFullFieldName(this.getFieldName());
        filterField.setMainType(this.entityType);
        filterField.setRefEntityId(DEFAULT_BASEDATAENTITY_BOS_USER);
        filterField.setComboItems(new ArrayList<>(0));
        // The default compare type is also the only one offered.
        filterField.setDefaultCompareTypeId(COMPARETYPE_LIKE);
        filterField.setCompareTypes(this.getCompareTypeList());
        return filterField;
    }

    /**
     * 虚拟比较类型
     */
    private List<CompareType> getCompareTypeList() {
        CompareType compareType = new CompareType();
        compareType.setName(new LocaleString(ResManager.loadKDString("包含", "SchemeApproverFilterColumn_0", "bos-form-core", new Object[0])));
        compareType.setId(COMPARETYPE_LIKE);
        // A single multi-select "in" comparison; ApproverAnalysis is named only by its class-name
        // string.
        compareType.setOperate("in");
        compareType.setMulti(true);
        compareType.setClassName("kd.bos.filter.constants.ApproverAnalysis");
        List<CompareType> compareTypes = new ArrayList<>();
        compareTypes.add(compareType);
        return compareTypes;
    }

    @Override
    @SdkInternal
    protected IDataEntityProperty getLatestParent() {
        return createVirtualBasedataProp();
    }

    private BasedataProp createVirtualBasedataProp() {
        // The anonymous subclass overrides afterCreateFilterColumn with an empty body, so the
        // parent hook leaves the column map alone.
        BasedataProp basedataProp = new BasedataProp() {
            @Override
            public void afterCreateFilterColumn(Map<String, Object> column, ColumnParam param) {
                // 不做实际操作
            }
        };
        basedataProp.setName(this.getFieldName());
        return basedataProp;
    }

    @Override
    Map<String, Object> createSchemeFilterConfig(List<String> fixedFilters) {
       // Returns null, so callers get no scheme filter config for this column.
       return null;
    }
}
