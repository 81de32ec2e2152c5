/*
 * Filter column for choosing approvers: a virtual base-data field backed by the user entity
 * "bos_user" rather than a real field of the main entity. Its filter field is rebuilt on every
 * call with the "13" compare group and "1301" as default compare type. Dropdown items come from
 * the 20 newest users by primary key, plus any default values, whose user names are looked up by
 * id. Lookups reuse the base class query with a throwaway BasedataProp named after this column.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterUtil;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.UserProp;
import kd.bos.filter.helper.QueryBaseDataParameter;
import kd.bos.filter.helper.QueryLookUpdataParameter;
import kd.bos.form.field.ComboItem;
import kd.bos.list.query.impl.BaseData;
import kd.bos.list.query.impl.BaseDataQuery;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.utils.DbTypeConverter;
import kd.sdk.annotation.SdkInternal;

/**
 * 审批流用户过滤字段
 */
public class CommonApproverFilterColumn extends CommonFilterColumn {

    /**
     * Number of users loaded into the dropdown up front.
     */
    private static final int TOPSIZE=20;

    private static final String DEFAULT_BASEDATAENTITY_BOS_USER="bos_user";

    // 比较类型 '类似'
    private static final String COMPARETYPE_LIKE="1301";

    /**
     * Compare group paired with the "1301" compare type as default.
     */
    private static final String COMPAREGROUPID="13";

    /**
     * Returning false keeps this column out of the base-data dependency handling in
     * AbstractFilterGridView.
     */
    @Override
    public boolean isEntityField() {
        return false;
    }

    @Override
    protected String getFilterControlType() {
        return "basedata";
    }

    @Override
    public String getEntryEntity() {
        return entityType.getName();
    }

    /**
     * Null makes the grid skip the original-field masking and encryption check for this column.
     */
    @Override
    FilterField getOriFilterField() {
        return null;
    }

    /**
     * Only the custom filters of the bound entity are applied, with no filters derived from the
     * property.
     */
    @Override
    @SdkInternal
    protected List<QFilter> getFilter0(IBasedataField bdProp) {
        List<QFilter> filters = new ArrayList<>();
        kd.bos.entity.BasedataEntityType baseDataEntityType = this.getBaseDataEntityType(bdProp);
        filters.addAll(getCustomFilter(getMainEntityType(baseDataEntityType.getName())));
        return filters;
    }

    /**
     * Ignores its argument; binds to the user entity when no entity has been bound yet and reuses
     * the bound one afterwards.
     */
    @Override
    public BasedataEntityType getBaseDataEntityType(IBasedataField basedataProp) {
        if (this.bindBaseDataEntityType == null) {
            // 默认比较对象取用户表
            this.bindBaseDataEntityType = EntityMetadataCache.getDataEntityType(DEFAULT_BASEDATAENTITY_BOS_USER);
        }
        return (BasedataEntityType)this.bindBaseDataEntityType;
    }

    /**
     * A new field object is built on each call, so changes made to a returned field are not kept.
     */
    @Override
    public FilterField getFilterField() {
        VirtualFilterField filterField = new VirtualFilterField();
        filterField.setRefPropKey("id");
        filterField.setFieldName(getFieldName());
        filterField.setCaption(getCaption());
        filterField.setFullFieldName(getFieldName());
        filterField.setMainType(entityType);
        filterField.setRefEntityId(DEFAULT_BASEDATAENTITY_BOS_USER);
        filterField.setCompareGroupID(COMPAREGROUPID);
        filterField.setDefaultCompareTypeId(COMPARETYPE_LIKE);
        filterField.setDefaultMultiCompareTypeId(COMPARETYPE_LIKE);
        return filterField;
    }

    /**
     * Queries users only while the item list is empty, so items already present (for example from
     * setDefaultValues) stop the query.
     */
    @Override
    public void initProperties() {
        if (comboItems.isEmpty())
            comboItems.addAll(getBaseDataItems(createVirtualBasedataProp()));
    }

    /**
     * Queries users sorted by primary key descending, reading name and key, limited to TOPSIZE. It
     * then adds extra items for the keys returned, using the same parameters.
     */
    private List<ComboItem> getBaseDataItems(IBasedataField basedataProp) {
        List<ComboItem> dataItems = new ArrayList<>();
        BasedataEntityType dt=getBaseDataEntityType(basedataProp);
        String nameField=dt.getNameProperty();
        List<QFilter> qfilters = getFilter0(basedataProp);
        QueryBaseDataParameter parameterObject = new QueryBaseDataParameter(qfilters,
                        (dt.getPrimaryKey().getName()) + " desc", dt.getName(),
                        nameField + "," + dt.getPrimaryKey().getName());
        if (!(getLatestParent() instanceof UserProp)) {
            List<String> pkList = createBaseDataComboItems(dataItems, dt.getPrimaryKey().getName(), nameField,
                            queryBaseDataCollections(basedataProp, dt, parameterObject,TOPSIZE));
            dataItems.addAll(getAddtionalItems(parameterObject, dt.getPrimaryKey().getName(), dt.getPrimaryKey().getDbType(), pkList, nameField));
        }
        return dataItems;
    }

    /**
     * After the base handling, valid values are converted to the user key's database type and
     * users with those ids are queried. Each one found is added as an item with its name as
     * caption and its id as value, so default selections can show names. Empty input or no
     * matching users adds nothing.
     */
    @Override
    public void setDefaultValues(List<Object> defaultValues) {
        super.setDefaultValues(defaultValues);
        List<String> newValueList = FilterUtil.getValidValues(defaultValues);
        if (CollectionUtils.isEmpty(newValueList)) {
            return;
        }
        MainEntityType userMainEntityType = EntityMetadataCache.getDataEntityType(DEFAULT_BASEDATAENTITY_BOS_USER);
        
        int dbType = userMainEntityType.getPrimaryKey().getDbType();
        List<Object> pkIds =  new ArrayList<>(newValueList.size());
        for (Object value : newValueList) {
            pkIds.add(DbTypeConverter.safeConvert(dbType, value));
        }
        if (CollectionUtils.isEmpty(pkIds)) {
            return;
        }
        
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("id", "in", pkIds));
        List<BaseData> baseDatas = BaseDataQuery.queryBaseDataByFilter((BasedataEntityType)userMainEntityType,
                qFilters.toArray(new QFilter[0]));
        if (CollectionUtils.isEmpty(baseDatas)) {
            return;
        }
        List<ComboItem> dataItems = new ArrayList<>(baseDatas.size());
        for (BaseData baseData : baseDatas) {
            ComboItem comboItem = new ComboItem(new LocaleString(baseData.getName()), String.valueOf(baseData.getId()));
            dataItems.add(comboItem);
        }
        getComboItems().addAll(dataItems);
    }

    /**
     * Lookup queries reuse the caller's filters, display fields and limit, but always target the
     * bound user entity, sorted by key descending.
     */
    @Override
    DynamicObjectCollection queryBaseDataCollections(QueryLookUpdataParameter queryLookUpdataParameter) {
        IBasedataField basedataProp = createVirtualBasedataProp();
        BasedataEntityType dt=getBaseDataEntityType(basedataProp);
        List<QFilter> qfilters = queryLookUpdataParameter.getPara().getListFilterParameter().getQFilters();
        QueryBaseDataParameter queryBaseDataParameter = new QueryBaseDataParameter(qfilters,
                (dt.getPrimaryKey().getName()) + " desc", dt.getName(),
                String.join(",", queryLookUpdataParameter.getShowFields()));
        return queryBaseDataCollections(basedataProp, dt, queryBaseDataParameter,queryLookUpdataParameter.getLimit());
    }

    @Override
    protected IDataEntityProperty getLatestParent() {
        return createVirtualBasedataProp();
    }

    /**
     * The anonymous subclass turns afterCreateFilterColumn into a no-op; the property only carries
     * this column's field name.
     */
    private BasedataProp createVirtualBasedataProp(){
        
        BasedataProp basedataProp=new BasedataProp() {
            @Override
            public void afterCreateFilterColumn(Map<String, Object> column, ColumnParam columnParam) {
                
            }
        };
        basedataProp.setName(getFieldName());
        return basedataProp;
    }

}
