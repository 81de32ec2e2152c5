/*
 * Backs one column of a filter panel: it binds a field name to an entity type and turns that
 * column's settings into the maps and query filters that the panel and its lookups use.
 * getFilterField lazily resolves the field name into a cached FilterField, and almost every other
 * method reads from that, so setEntityType and setFieldName (or the constructor) must run first.
 * initProperties then fills in the entry entity, the caption and the lookup entity id, and
 * createColumn and getDefaultFilter serialize the column. For base data and referenced bill
 * fields, getFilter0 and queryBaseDataCollections combine metadata, permission, org and depend
 * filters into the query for the dropdown data. Many package-level and protected methods are hooks
 * with empty or pass-through bodies that subclasses override.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.CompareTypeConfig;
import kd.bos.entity.CompareTypeField;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.entity.list.JoinProperty;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.ICompareTypeConfig;
import kd.bos.entity.property.IRefBillField;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MasterBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.filter.helper.DataPermFilterHelper;
import kd.bos.filter.helper.QueryBaseDataParameter;
import kd.bos.filter.helper.QueryBaseDataParameterWithDt;
import kd.bos.filter.helper.QueryLookUpdataParameter;
import kd.bos.form.CoreSingleOrgContextHelper;
import kd.bos.form.container.Container;
import kd.bos.list.ControlContext;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.report.IReportView;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;
import kd.bos.service.KDDateUtils;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

/**
 * 过滤控件基类（列基类）
 */
@SdkPublic
public class FilterColumn extends Container {


    /**
     * Control type string stored as given; createColumn sends getFilterControlType instead, and
     * getType is only the fallback there or the type of a blank property built by addProp.
     */
    private String type;

    /**
     * Display caption; when it is non-null, initProperties keeps it and addFilterFields copies it
     * onto the resolved FilterField.
     */
    private LocaleString caption;

    /**
     * Field path such as "material.name"; equals, hashCode and toString all use it, and
     * getFilterField resolves it against entityType.
     */
    private String fieldName;

    /**
     * Live list handed out by getDefaultValues and placed by reference into createColumn and
     * getDefaultFilter maps, so the setters refill it in place rather than replacing it.
     */
    private List<Object> defaultValues = new ArrayList<>();

    private String parentViewKey;

    /**
     * Entity that field names are resolved against; addProp adds blank properties to this same
     * instance.
     */
    MainEntityType entityType;

    /**
     * Lazily resolved cache of fieldName; setFieldName clears it, and isBaseDataField reads it
     * directly, so getFilterField must already have run.
     */
    FilterField filterField;

    ControlContext context;

    /**
     * Entry entity key of the resolved field; fixContext falls back to the entity name when it is
     * blank.
     */
    private String entryEntity;

    //是否属于实体字段
    private boolean isEntityField = true;

    /**
     * Map key that createColumn sets for DateTimeProp, DecimalProp and non-entity columns.
     */
    private static final String USEREGION = "useregion";

    /**
     * Filters pushed in through addDependQFilter; getFilter0 appends all of them to every base
     * data lookup for this column.
     */
    private List<QFilter> dependQFilters = new ArrayList<>(10);

    private boolean isNewAdded;

    private boolean baseDataControl;

    /**
     * Lookup entity id computed once by initEntityId; getRealEntityId returns it except for
     * ItemClassProp fields.
     */
    private String entityId;

    /**
     * Cache for getMainEntityType; once set, it is returned without checking the id passed in.
     */
    protected MainEntityType bindBaseDataEntityType;

    boolean isBaseDataControl() {
        return baseDataControl;
    }

    void setBaseDataControl(boolean baseDataControl) {
        this.baseDataControl = baseDataControl;
    }

    boolean isNewAdded() {
        return isNewAdded;
    }


    void setNewAdded(boolean isNewAdded) {
        this.isNewAdded = isNewAdded;
    }


    /**
     * Hook that builds a filter from a resolved depend field and join property; this class returns
     * null, so no depend filter applies unless a subclass supplies one.
     */
    QFilter getDependFilter(DependField dependField, FilterField dependFilterField, FilterField joinPropertyFilterField) {
        return null;
    }

    /**
     * Resolves both names of the DependField against entityType and calls the three-argument hook
     * only when the depend field sits under a base data field and the join property resolves; in
     * any other case the result is null.
     */
    QFilter getDependFilter(DependField dependField) {
        FilterField dependFilterField = FilterField.create(entityType, dependField.getDependFieldName());
        FilterField joinPropertyFilterField = FilterField.create(entityType, dependField.getJoinPropertyName());
        if (dependFilterField != null && (dependFilterField.getLatestParent() instanceof IBasedataField) && joinPropertyFilterField != null) {
            return getDependFilter(dependField, dependFilterField, joinPropertyFilterField);
        }
        return null;
    }

    /**
     * bos传递qfilter（一般用于处理界面行信息变化过滤）
     */
    @SdkInternal
    protected void addDependQFilter(QFilter qFilter) {
        dependQFilters.add(qFilter);
    }

    List<QFilter> getDependQFilters() {
        return dependQFilters;
    }

    public FilterColumn() {

    }

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute
    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public ControlContext getContext() {
        return context;
    }

    public void setContext(ControlContext context) {
        this.context = context;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public String getParentViewKey() {
        return parentViewKey;
    }

    public void setParentViewKey(String parentViewKey) {
        this.parentViewKey = parentViewKey;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    /**
     * 设置默认值
     *
     * @param defaultValues 默认值
     */
    public void setDefaultValues(List<Object> defaultValues) {
        // The copy is taken before clearing because a caller may pass the list from
        // getDefaultValues itself; clearing first would empty the source before it is read back.
        List<Object> tempDefaultValues = new ArrayList<>(10);
        if (defaultValues != null) {
            tempDefaultValues.addAll(defaultValues);
        }
        this.defaultValues.clear();
        // A null argument leaves the defaults empty rather than keeping the old values.
        if (defaultValues == null) {
            return;
        }
        this.defaultValues.addAll(tempDefaultValues);
    }

    public void setDefaultValues(Object... defaultValues) {
        // Flattens one level of collections, so ("a", ["b", "c"]) becomes [a, b, c]; nested
        // collections inside those are added as single elements.
        List<Object> tempDefaultValues = new ArrayList<>(10);
        for (Object dv : defaultValues) {
            if (dv instanceof Collection) {
                tempDefaultValues.addAll((Collection<? extends Object>) dv);
            } else {
                tempDefaultValues.add(dv);
            }
        }
        setDefaultValues(tempDefaultValues);
    }

    /**
     * 设置默认值
     *
     * @param value 默认值
     */
    public void setDefaultValue(String value) {
        // Null clears every default; any other value replaces the defaults with a one-element
        // list.
        if (value == null) {
            defaultValues.clear();
            return;
        }
        setDefaultValues(Collections.singletonList(value));
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    @SimplePropertyAttribute
    public String getType() {
        return type;
    }

    /**
     * 设置类型
     *
     * @param type 类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取显示名
     *
     * @return 显示名
     */
    @SimplePropertyAttribute
    public LocaleString getCaption() {
        return caption;
    }

    /**
     * 设置显示名
     *
     * @param caption 显示名
     */
    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    /**
     * 获取字段名
     *
     * @return 字段名
     */
    @SimplePropertyAttribute
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 设置字段名
     *
     * @param fieldName 字段名
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
        // Dropping the cached FilterField makes the next getFilterField resolve the new name; for
        // non-entity columns the cache is kept.
        if (isEntityField() && filterField != null) {
            filterField = null;
        }
    }

    /**
     * 获取标志，该字段是否属于实体字段
     *
     * @return true ：是 、false ：否
     */
    public boolean isEntityField() {
        return isEntityField;
    }

    /**
     * 设置标志，该字段是否属于实体字段
     *
     * @param isEntityField true ：是 、false ：否
     */
    public void setEntityField(boolean isEntityField) {
        this.isEntityField = isEntityField;
    }

    /**
     * 获取自定义比较类型的集合（一般用于业务自定义行比较类型）
     */
    @SdkInternal
    protected Set<CompareType> getCustomCompareTypes() {
        // Linked set keeps insertion order, context-configured types first, and drops a type that
        // is already present.
        Set<CompareType> compareTypes = new LinkedHashSet<>(16);
        // Compare types registered in the control context for this exact field name, for example
        // those keyed "material.name".
        Map<String, List<CompareType>> fieldCompareTypeMap = getContext().getFieldCompareTypeMap();
        if (fieldCompareTypeMap.containsKey(getFieldName())) {
            List<CompareType> thisCompareTypes = fieldCompareTypeMap.get(getFieldName());
            for (CompareType compareType : thisCompareTypes) {
                compareTypes.add(compareType);
            }
        }
        // getFilterField throws for an unresolved field outside report views, so this method
        // expects a resolvable field name.
        IDataEntityProperty fieldProp = getFilterField().getLatestParent();
        // Compare types configured on the field's latest parent property are added after the
        // context ones.
        if (fieldProp instanceof ICompareTypeConfig) {
            CompareTypeConfig compareTypeConfig = ((ICompareTypeConfig) fieldProp).getCompareTypeConfig();
            if (compareTypeConfig != null) {
                for (CompareTypeField compareTypeField : compareTypeConfig.getCompareTypeFields()) {
                    compareTypes.add(compareTypeField.createCompareType());
                }
            }
        }
        return compareTypes;
    }

    /**
     * 获取过滤列参数Map（输出属性有entryEntity、type、fieldCaption、fieldName等）
     */
    @SdkInternal
    public Map<String, Object> createColumn() {
        Map<String, Object> map = new HashMap<>();
        map.put("entryEntity", getEntryEntity());
        // May be overwritten below with "date" for date-time fields whose region type is 1.
        map.put("type", getFilterControlType());
        map.put("fieldCaption", getCaption());
        // Resolved field name when available; otherwise the raw fieldName.
        map.put("fieldName", getFilterFieldName());
        List<Object> defValues = getDefaultValues();
        // An empty default list is left out of the map rather than sent as an empty value.
        if (defValues != null && !defValues.isEmpty()) {
            map.put("defaultValues", defValues);
        }
        map.put("entityId", getRealEntityId());

        // Date-time columns also carry the current time from KDDateUtils.now().
        if (isEntityField() && getFilterField() != null && getFilterField().getFieldProp() instanceof DateTimeProp) {
            map.put("today", KDDateUtils.now());
        }

        if (isEntityField() && getFilterField() != null) {
            // Date-time fields report their own region setting.
            if (getFilterField().getFieldProp() instanceof DateTimeProp) {
                map.put(USEREGION, ((DateTimeProp) getFilterField().getFieldProp()).isUseRegion());
                if (((DateTimeProp) getFilterField().getFieldProp()).getRegionType() == 1) {
                    map.put("type", "date");
                }
            } else if (getFilterField().getFieldProp() instanceof DecimalProp) {
                map.put(USEREGION, ((DecimalProp) getFilterField().getFieldProp()).isUseRegion());
                // Exact class comparison: only plain IntegerProp and LongProp skip these keys,
                // while any other DecimalProp, including subclasses of those two, receives sc 10
                // and sz true.
                if (!getFilterField().getFieldProp().getClass().equals(IntegerProp.class)
                        && !getFilterField().getFieldProp().getClass().equals(LongProp.class)) {
                    map.put("sc", 10);
                    map.put("sz", true);
                }
            }
        } else {
            // Non-entity columns and columns whose field did not resolve both report useregion as
            // false.
            map.put(USEREGION, false);
        }
        return map;
    }

    /**
     * 获取比较类型集合
     */
    @SdkInternal
    protected List<Object> getCompares() {
        // Base columns have no compare types, so the "Compare" entry of getDefaultFilter is an
        // empty list unless a subclass overrides this.
        return new ArrayList<>();
    }

    /**
     * 获取默认过滤器 key(FieldName) value (filter)
     */
    @SdkInternal
    public Map<String, List<Object>> getDefaultFilter() {
        // Null, not an empty map, means there is no default filter: non-entity columns or no
        // default values.
        Map<String, List<Object>> filter = null;

        List<Object> defValues = getDefaultValues();
        if (isEntityField() && defValues != null && !defValues.isEmpty()) {
            List<Object> compares = getCompares();
            filter = new HashMap<>();
            List<Object> values = new ArrayList<Object>();
            // "FieldName" holds one element, the resolved field name of the last segment's
            // context, not necessarily the raw fieldName.
            values.add(getFilterField().getFieldName());
            filter.put("FieldName", values);
            filter.put("Compare", compares);
            // The live default list is stored, so later changes made through setDefaultValues show
            // up in this map.
            filter.put("Value", defValues);
        }

        return filter;

    }

    /**
     * Same shape as getDefaultFilter without the entity-field check, so it also produces a filter
     * for columns marked as non-entity, provided getFilterField resolves.
     */
    Map<String, List<Object>> getDefaultFilterWithVirtural() {
        Map<String, List<Object>> filter = null;

        List<Object> defValues = getDefaultValues();
        if (defValues != null && !defValues.isEmpty()) {
            List<Object> compares = getCompares();
            filter = new HashMap<>();
            List<Object> values = new ArrayList<Object>();
            values.add(getFilterField().getFieldName());
            filter.put("FieldName", values);
            filter.put("Compare", compares);
            filter.put("Value", defValues);
        }
        return filter;
    }

    @SdkInternal
    public void initProperties() {
        // Order matters: initEntityId at the end needs the resolved field and its control type,
        // which getFilterField caches here.
        setEntryEntity(getFilterField().getEntityKey());
        // A caption set before initialization takes precedence over the field's metadata caption.
        if (getCaption() == null) {
            setCaption(getFilterField().getCaption());
        }
        //初始化实体id
        initEntityId();
    }

    void fixContext() {
        // Only fills a blank entry entity; a value already set is kept. Without a resolved field,
        // which can happen only in report views, the main entity name is used.
        if (StringUtils.isBlank(getEntryEntity())) {
            if (getFilterField() != null) {
                setEntryEntity(getFilterField().getEntityKey());
            } else {
                setEntryEntity(getEntityType().getName());
            }

        }
    }

    @SdkInternal
    protected void initDefaultValues() {

    }

    @SdkInternal
    protected MainEntityType getMainEntityType(String baseEntityId) {
        // First call wins: later calls return the cached type even when a different baseEntityId
        // is passed.
        if (bindBaseDataEntityType == null) {
            bindBaseDataEntityType = EntityMetadataCache.getDataEntityType(baseEntityId);
        }
        return bindBaseDataEntityType;
    }

    @SdkInternal
    protected List<QFilter> getBaseDataPropQFilters(IBasedataField basedataProp) {
        List<QFilter> qFilters = new ArrayList<>();
        // OrgProp fields contribute their business-org filter when they have one; other base data
        // fields contribute none.
        if (basedataProp instanceof OrgProp) {
            QFilter qFilter = ((OrgProp) basedataProp).getBizOrgFilter();
            if (qFilter != null) {
                qFilters.add(qFilter);
            }
        }
        return qFilters;
    }

    @SdkInternal
    protected BasedataEntityType getBaseDataEntityType(IBasedataField basedataProp) {
        // For master base data the entity type is the property's parent; for other base data
        // fields it is the complex type.
        if (basedataProp instanceof MasterBasedataProp) {
            return (BasedataEntityType) ((MasterBasedataProp) basedataProp).getParent();
        } else {
            return ((BasedataEntityType) basedataProp.getComplexType());
        }
    }

    @SdkInternal
    public List<QFilter> getFilter(BasedataProp bdProp) {
        return getFilter0(bdProp);
    }

    @SdkInternal
    protected List<QFilter> getFilter0(IBasedataField bdProp) {
        List<QFilter> filters = new ArrayList<>();

        // Collects filters in a fixed order: the list-only metadata condition, custom and approved
        // filters, org filters, depend filters, then type-specific ones.
        BasedataEntityType baseDataEntityType = getBaseDataEntityType(bdProp);
        FilterCondition filterCondition = EntityMetadataCache.getBaseDataFieldFilterMeta(getEntityType().getName(), bdProp.getName());

        // The field filter condition from metadata applies only in list views, and only when it is
        // flagged for lists.
        if ((getView() instanceof IListView) && filterCondition != null && filterCondition.isForList()) {
            FilterBuilder filterBuilder = new FilterBuilder(baseDataEntityType, filterCondition);

            filterBuilder.buildFilter();
            QFilter qFilter = filterBuilder.getQFilter();
            if (qFilter != null) {
                filters.add(filterBuilder.getQFilter());
            }

        }
        // Default custom filters reduce to the approved-data filter of the base data entity.
        filters.addAll(getCustomFilter(getMainEntityType(baseDataEntityType.getName())));
        filters.addAll(getBaseDataPropQFilters(bdProp));
        filters.addAll(dependQFilters);

        // Assistant data is limited to its group filter; bill types are limited to the current
        // form's id through "billformid".
        if (bdProp instanceof AssistantProp) {
            AssistantProp assProp = (AssistantProp) bdProp;
            if (assProp.getGroupQFilter() != null) {
                filters.add(assProp.getGroupQFilter());
            }

        } else if (bdProp instanceof BillTypeProp) {
            String formId;
            IDataEntityType et = getEntityType();
            // Entity type name is preferred; the context's bill form id is used only when no
            // entity type is set.
            if (et != null) {
                formId = et.getName();
            } else {
                formId = getContext().getBillFormId();
            }
            filters.add(new QFilter("billformid", "=", formId));
        }

        return filters;
    }



    List<QFilter> getFilter0(IRefBillField refBillField) {
        List<QFilter> filters = new ArrayList<>();
        // When only audited bills are shown and a status field is configured, the filter compares
        // that field with "C".
        Boolean isShowDisabled = refBillField.isShowOnlyAudited();
        if (isShowDisabled) {
            String billStatus = refBillField.getBillStatus();
            if (StringUtils.isNotEmpty(billStatus)) {
                filters.add(new QFilter(billStatus, "=", "C"));
            }
        }
        // The referenced bill's entity type is used to build the list-only metadata condition, the
        // same way base data fields do in the other overload.
        MainEntityType baseDataEntityType = EntityMetadataCache.getDataEntityType(refBillField.getBillEntityId());

        FilterCondition filterCondition = EntityMetadataCache.getBaseDataFieldFilterMeta(getEntityType().getName(),
                refBillField.getName());

        if ((getView() instanceof IListView) && filterCondition != null && filterCondition.isForList()) {
            FilterBuilder filterBuilder = new FilterBuilder(baseDataEntityType, filterCondition);

            filterBuilder.buildFilter();
            QFilter qFilter = filterBuilder.getQFilter();
            if (qFilter != null) {
                filters.add(filterBuilder.getQFilter());
            }
        }
        return filters;
    }

    List<QFilter> getFilterByRefBillField(IRefBillField refBillField) {
        // Holds at most two filters, the data-rule filter and the special permission filter, each
        // added only when it is non-null.
        List<QFilter> filters = new ArrayList<>(2);
        //数据规则
        QFilter dataRuleQFilter = getDataRuleQFilterByRefBillField(refBillField);
        if (dataRuleQFilter != null) {
            filters.add(dataRuleQFilter);
        }

        // 业务特殊规则（适用的所有规则）
        QFilter specialDataPermQFilter = getSpecialDataPermQFilterByRefBillField(refBillField);
        if (specialDataPermQFilter != null) {
            filters.add(specialDataPermQFilter);
        }

        return filters;
    }

    QFilter getDataRuleQFilterByRefBillField(IRefBillField refBillField) {
        PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
        // Data permission for the current user, the app id from the show parameter and the
        // referenced bill entity, passed with an empty parameter map.
        return permissionService.getDataPermWithOrg(
                RequestContext.get().getCurrUserId(),
                getAppId(),
                refBillField.getBillEntityId(),
                new HashMap<>(0));
    }

    QFilter getSpecialDataPermQFilterByRefBillField(IRefBillField refBillField) {
        // Special data permission for the "view" operation, using the time and user services
        // obtained from the view.
        return PermissionFilterUtil.getSpecialDataPermissionFilter(getAppId(),
                refBillField.getBillEntityId(),"view",getView().getService(ITimeService.class),getView().getService(IUserService.class));
    }


    /**
     * Maps an org property name to the filter field names whose values constrain lookups on base
     * data that uses that org.
     */
    Map<String, List<String>> orgFieldColumnsMap = new HashMap<>(16);

    /**
     * 获取 多主体依赖字段Map
     * key:Org value:依赖过滤字段集合List<String>
     */
    @SdkInternal
    protected Map<String, List<String>> getOrgFieldColumnsMap() {
        return orgFieldColumnsMap;
    }

    /**设值 多主体依赖字段Map
     */
    @SdkInternal
    protected void setOrgFieldColumnsMap(Map<String, List<String>> orgFieldColumnsMap) {
        this.orgFieldColumnsMap = orgFieldColumnsMap;
    }

    //判断是否是组织类型的基础资料字段
    @SdkInternal
    protected boolean isEntityOrgField() {
        // True only for two-segment names such as "org.name" whose source property is an OrgProp;
        // getOrgDependField returns no dependencies for these.
        String[] split = getFieldName().split("\\.");
        return split.length == 2 && isBaseDataProp() && getFilterField().getSrcFieldProp() instanceof OrgProp;
    }

    //转换依赖组织过滤字段，默认原样返回
    @SdkInternal
    FilterField convertDependOrgFilterFieldToId(FilterField dependOrgFilterField) {
        // Hook for subclasses to map a depend org field to its id form; this class returns the
        // field unchanged.
        return dependOrgFilterField;
    }


    private String getDependOrgFilterFieldName(String dependOrgFieldName) {
        // Returns null both for a null name and for a name that does not resolve on the entity
        // type.
        if (dependOrgFieldName == null) {
            return null;
        }
        FilterField dependOrgFilterField = FilterField.create(getEntityType(), dependOrgFieldName);
        if (dependOrgFilterField != null) {
            return convertDependOrgFilterFieldToId(dependOrgFilterField).getFieldName();
        } else {
            return null;
        }
    }

    //获取组织依赖字段集合
    List<DependField> getOrgDependField() {
        List<DependField> dependFields = new ArrayList<>(10);
        // Only two-segment base data paths qualify, for example "material.name"; deeper paths and
        // join properties yield an empty list.
        String[] split = getFieldName().split("\\.");
        if (split.length == 2 && isBaseDataProp() && !(getLatestParent() instanceof JoinProperty)) {
            if (isEntityOrgField()) {
                return dependFields;
            }
            String mainOrg = getEntityType().getMainOrg();
            Map<String, List<String>> orgFieldColumnsmMap = getOrgFieldColumnsMap();
            // 取到该属性的最新父节点
            IBasedataField latestParent = (IBasedataField) getLatestParent();
            BasedataEntityType baseDataEntityType = getBaseDataEntityType(latestParent);
            // 基础资料的OrgProperty
            String usedOrg = latestParent.getOrgProp();
            // The base data's own org property is preferred; the entity's main org is used only
            // when that is blank. If the org property is set but has no map entry, the main org is
            // not tried.
            if (StringUtils.isNotBlank(usedOrg) || StringUtils.isNotBlank(mainOrg)) {
                List<String> dependOrgFieldNames = new ArrayList<>(10);
                if (StringUtils.isNotBlank(usedOrg)) {
                    dependOrgFieldNames = orgFieldColumnsmMap.get(usedOrg);
                } else if (StringUtils.isNotBlank(mainOrg)) {
                    dependOrgFieldNames = orgFieldColumnsmMap.get(mainOrg);
                }
                if (dependOrgFieldNames != null) {
                    for (String dependOrgFieldName : dependOrgFieldNames) {
                        // Example: with "material.name", an org property "useorg" and a map entry
                        // useorg → ["org"], this adds one OrgDependField with "material.name",
                        // "org", the resolved name of "org" and the material entity name.
                        dependFields.add(new OrgDependField(getFieldName(), dependOrgFieldName, getDependOrgFilterFieldName(dependOrgFieldName), baseDataEntityType.getName()));
                    }
                }
            }
        }
        return dependFields;
    }

    boolean isBaseDataProp() {
        IDataEntityProperty latestParent = getLatestParent();
        // Combo, boolean and date-time leaf fields under base data are excluded, so a path like
        // "material.enable" that ends in a BooleanProp does not count as base data.
        return isEntityField() && getFilterField() != null && (latestParent instanceof IBasedataField) && !(filterField.getFieldProp() instanceof ComboProp)
                && !(filterField.getFieldProp() instanceof BooleanProp) && !(filterField.getFieldProp() instanceof DateTimeProp);
    }

    @SdkInternal
    protected List<QFilter> getDefaultDataFilters(MainEntityType mainEntityType) {
        List<QFilter> qFilters = new ArrayList<>();
        // Default data filter for a base data lookup: the approved-data filter for the entity,
        // when one exists.
        QFilter approvedQFilter = PermissionFilterUtil.getApprovedFilter(mainEntityType);
        if (approvedQFilter != null) {
            qFilters.add(approvedQFilter);
        }
        return qFilters;
    }

    /**
     * Extension point; getFilter0 adds whatever this returns, and this class returns only the
     * default data filters.
     */
    protected List<QFilter> getCustomFilter(MainEntityType mainEntityType) {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.addAll(getDefaultDataFilters(mainEntityType));
        return qFilters;
    }

    @SdkInternal
    protected String getAppId() {
        // App id used for every permission query in this class.
        return getView().getFormShowParameter().getCheckRightAppId();
    }

    @SdkInternal
    protected boolean isMainOrgProp(IDataEntityProperty basedataProp) {
        return EntityTypeUtil.isMainOrgProp(basedataProp);
    }

    @SdkInternal
    protected String getEntityId(BasedataProp basedataProp) {
        // Assumes the property's parent is a MainEntityType; a different parent fails the cast.
        MainEntityType billEntityType = (MainEntityType) basedataProp.getParent();
        return billEntityType.getName();
    }

    @SdkInternal
    protected IDataEntityProperty getEntityProperty(MainEntityType entityType) {
        return EntityTypeUtil.getDataEntityProperty(getFieldName(), entityType, true);
    }

    @SdkInternal
    String getItemClassTypeEntityId(ItemClassProp itemClassProp) {
        // With null here, getFilterField keeps the plain field and getRealEntityId returns null
        // for item class fields; subclasses return the class type entity id.
        return null;
    }

    @SdkInternal
    // 此处 FilterField 命名有歧义，实则是 FieldName 命中的最小上下文产生的 FilterField
    // for example：FieldName ： fbasedataid.closed ，实则返回的 closed 的 FilterField。
    public FilterField getFilterField() {
        // Resolved once and cached until setFieldName clears it; addFieldCompareTypes runs only on
        // a successful resolution.
        if (filterField == null) {
            filterField = FilterField.create(entityType, getFieldName());
            if (filterField != null) {
                IDataEntityProperty basedataProp = filterField.getLatestParent();
                // Item class fields are rebuilt against the entity id from
                // getItemClassTypeEntityId when it returns one.
                if (basedataProp instanceof ItemClassProp) {
                    String itemClassTypeEntityId = getItemClassTypeEntityId((ItemClassProp) basedataProp);
                    if (itemClassTypeEntityId != null) {
                        filterField = FilterField.createForItemClassProp(
                                entityType, fieldName, itemClassTypeEntityId);
                    }
                }
                addFieldCompareTypes();
            }
        }
        // Report views tolerate an unresolved field and get null; everywhere else a missing field
        // raises a field-not-exist business exception with the field name and error code.
        if (!(getView() instanceof IReportView)) {
            if (filterField == null) {
                throw new KDBizException(BosErrorCode.fieldNotExist, entityType.getName(), String.format(ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", "bos-form-core"), getFieldName(), "FIELDNOTEXISTS000005"));
            }
        }
        return filterField;
    }

    // 子类可在此添加字段比较类型
    protected void addFieldCompareTypes() {
    }

    @SdkInternal
    protected String getFilterControlType() {
        if (getFilterField() == null) {
            return getType();
        }
        // Text and primary-key fields prefer the base data control type when one is set, for
        // example a "material.number" text field shown as the base data selector.
        if (("text".equals(getFilterField().getFilterControlType()) || getFilterField().getFieldProp() instanceof PKFieldProp)
                && StringUtils.isNotBlank(getFilterField().getBaseDataFilterControlType())) {
            return getFilterField().getBaseDataFilterControlType();
        }
        return getFilterField().getFilterControlType();
    }


    public String getFilterFieldName() {
        // Non-entity columns, columns with no entity type, and fields that do not resolve (report
        // views) report the raw field name.
        return isEntityField() && entityType != null && getFilterField() != null ? getFilterField().getFieldName() : fieldName;
    }

    @SdkInternal
    protected void createBlankProp() {
        // A column needs a field name before listeners run; a null name raises the field-not-exist
        // exception.
        if (getFieldName() == null) {
            throw new KDBizException(BosErrorCode.fieldNotExist, entityType.getName(), String.format(ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", "bos-form-core"), getFieldName(), "FIELDNOTEXISTS000006"));
        }
        // Every init listener registered in the context receives this column, in the context's
        // order.
        for (Consumer<FilterColumn> listener: context.getFilterColumnInitListeners()) {
            listener.accept(this);
        }
    }

    @SdkInternal
    public void addProp() {
        FieldProp p = null;
        // Only the "date" type gets a DateProp; every other type becomes a TextProp.
        if ("date".equals(getType())) {
            p = new DateProp();
        } else {
            p = new TextProp();
        }
        p.setFilterControlType(getType());
        p.setName(getFieldName());
        p.setDisplayName(getCaption());
        p.setDbIgnore(true);
        // The blank property is added to the shared entityType, the type getFilterField resolves
        // field names against.
        entityType.addProperty(p);
    }

    @Override
    public boolean equals(Object obj) {
        // A column without a field name is never equal to anything, not even itself; hashCode
        // returns 0 for it.
        if (fieldName == null) {
            return false;
        }
        // Columns are equal when their field names match, whatever their captions, types or
        // defaults.
        if (obj instanceof FilterColumn) {
            FilterColumn state = (FilterColumn) obj;
            return this.fieldName.equals(state.getFieldName());
        } else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.fieldName == null ? 0 : this.fieldName.hashCode();
    }

    public String toString() {
        return this.fieldName;
    }

    /**
     * 添加过滤字段（key为FilterField的FieldName，一般为fullFieldName）
     *
     * @param filterFields 过滤字段
     */
    @SdkInternal
    public void addFilterFields(Map<String, FilterField> filterFields) {
        // The column caption overrides the field's metadata caption on the cached FilterField
        // before it is registered.
        if (caption != null) {
            getFilterField().setCaption(caption);
        }
        // Key is the resolved field name, so a column whose name resolves the same way as an
        // earlier one replaces it in the map.
        filterFields.put(getFilterField().getFieldName(), getFilterField());
    }


    /**
     * 获取过滤列，以列表形式返回过滤列
     *
     * @return 过滤列
     */

    public List<FilterColumn> getFilterColumns() {
        List<FilterColumn> filterColumns = new ArrayList<>();
        // The base column lists only itself.
        filterColumns.add(this);
        return filterColumns;
    }

    @SdkInternal
    protected List<Map<String, List<Object>>> getFilterValues(Map<String, List<Object>> value) {
        // The base column wraps the single value map into a one-element list.
        List<Map<String, List<Object>>> fillterValues = new ArrayList<>();
        fillterValues.add(value);
        return fillterValues;
    }

    /**
     * 获取最新父属性，用于部分极其特殊的属性，进行定制
     */
    @SdkInternal
    protected IDataEntityProperty getLatestParent() {
        // Goes through getFilterField, so an unresolved field throws here outside report views.
        return getFilterField().getLatestParent();
    }


    @SdkInternal
    protected boolean isNeedHideOrg() {
        // Org hiding applies only in single-org mode and only to resolved fields.
        if (getContext().isSingleOrgMode() && getFilterField() != null) {
            return CoreSingleOrgContextHelper.isNeedHideOrg(getFilterField());
        } else {
            return false;
        }
    }

    @SdkInternal
    protected boolean isBlackField() {
        // Only the first path segment is compared, so "material.name" is checked as "material".
        return getContext().getBlackFields().contains(getFieldName().split("\\.")[0]);
    }

    //初始化实体id
    private void initEntityId() {
        IDataEntityProperty latestParent = getLatestParent();
        //基础资料实体属性控件，赋值数据实体id
        if (latestParent instanceof IBasedataField) {
            // Base data uses its base entity id, except master base data, whose id is the parent
            // entity name.
            entityId = ((IBasedataField) latestParent).getBaseEntityId();
            //主数据基础资料的id是父id
            if (latestParent instanceof MasterBasedataProp) {
                entityId = latestParent.getParent().getName();
            }
        }
        //关联单据实体属性控件，赋值单据实体id
        else if (latestParent instanceof IRefBillField) {
            entityId = ((IRefBillField) latestParent).getBillEntityId();
        }
        //老多行文本实体（FlexProp），赋值提前默认好的数据实体id
        if ((entityId == null && "text".equals(getFilterControlType())
                && getFilterField().getSrcFieldProp() instanceof FlexProp) || (entityId == null && getFilterField().getSrcFieldProp() instanceof TextProp)) {
            entityId = "bos_multitext";
        }
    }

    //获取entityId
    private String getRealEntityId() {
        // Unlike most methods, this one tolerates an unresolved field: latestParent stays null and
        // the stored entityId is returned.
        IDataEntityProperty latestParent = getFilterField() == null ? null : getLatestParent();
        //物料分类属性重新获取实体id
        if (latestParent instanceof ItemClassProp) {
            return getItemClassTypeEntityId((ItemClassProp) latestParent);
        }
        return entityId;

    }

    boolean  isBaseDataField(IDataEntityProperty latestParent){
        // Same exclusions as isBaseDataProp, but without the entity-field and resolution checks,
        // and it reads the cached filterField directly.
        if (latestParent instanceof IBasedataField && !(filterField.getFieldProp() instanceof ComboProp)
                && !(filterField.getFieldProp() instanceof BooleanProp) && !(filterField.getFieldProp() instanceof DateTimeProp)) {
            return true;
        }
        return false;
    }

    FilterField getOrgFieldField() {
        return getFilterField();
    }

    String getNameField(IBasedataField basedataProp, BasedataEntityType dt, String pkField) {

        // Starts from the leaf field's name and switches to the display property only when the
        // leaf is the primary key, the number property or a base data field itself.
        String nameField = getOrgFieldField().getFieldProp().getName();
        if ((nameField.equalsIgnoreCase(pkField) || nameField.equalsIgnoreCase(dt.getNumberProperty()) || (getOrgFieldField().getFieldProp() instanceof IBasedataField)) && StringUtils.isNotBlank(basedataProp.getDisplayProp())) {
            // Any display property containing "name" maps to the name property; "number" maps to
            // the number property; any other value is resolved on a sub-entity type to its full
            // field name.
            if (basedataProp.getDisplayProp().contains("name")) {
                nameField = dt.getNameProperty();
            } else if ("number".equalsIgnoreCase(basedataProp.getDisplayProp())) {
                nameField = dt.getNumberProperty();
            } else {
                nameField = basedataProp.getDisplayProp();
                DynamicObjectType subDataEntityType = EntityMetadataCache.getSubDataEntityType(dt.getName(), new ArrayList<>(Collections.singleton(nameField)));
                FilterField filterField = FilterField.create((MainEntityType) subDataEntityType, nameField);
                if (filterField != null) {
                    nameField = filterField.getFullFieldName();
                }
            }
        }

        // Falls back to the primary key when no name field remains.
        return StringUtils.isNotBlank(nameField) ? nameField : pkField;
    }

    StringBuilder getSelectFields(BasedataEntityType dt, String nameField) {
        StringBuilder selectFields = new StringBuilder();
        selectFields.append(getSelectFieldsWithMaster(dt, nameField));
        // The primary key is appended unless the name field already is "id", giving for example
        // "name,id".
        if (!"id".equalsIgnoreCase(nameField)) {
            selectFields.append(",");
            selectFields.append(getSelectFieldsWithMaster(dt, dt.getPrimaryKey().getName()));
        }
        return selectFields;
    }

    @NotNull
    String getSelectFieldsWithMaster(BasedataEntityType dt, String selectField) {

        if(getLatestParent() instanceof MasterBasedataProp){//主数据字段，处理通用逻辑
            // Master base data with master id type 2 prefixes the parent property name, so "name"
            // under "material" becomes "material.name".
            if(dt.getMasteridType()==2){
                return getLatestParent().getName() + "." +selectField;
            }
        }
        return selectField;
    }

    protected QueryBaseDataParameter createQueryBaseDataParameter(IBasedataField basedataProp, BasedataEntityType dt, String nameField,
                                                                  String inSelectFields, List<QFilter> inQfilters) {
        // Caller filters come first, then the column's own base data filters from getFilter0.
        List<QFilter> baseFilters = getFilter0(basedataProp);
        List<QFilter> qfilters = new ArrayList<>(inQfilters.size() + baseFilters.size());
        qfilters.addAll(inQfilters);
        qfilters.addAll(baseFilters);
        // Non-blank caller select fields are used as given; otherwise the name field plus primary
        // key are selected.
        return new QueryBaseDataParameter(qfilters, null, dt.getName(),
                StringUtils.isNotBlank(inSelectFields) ? inSelectFields : getSelectFields(dt, nameField).toString());
    }

    //text类型字段没有关联下拉
    DynamicObjectCollection queryBaseDataCollections(QueryLookUpdataParameter queryLookUpdataParameter) {
        IDataEntityProperty latestParent = getLatestParent();
        // Only base data fields have a lookup; other fields, such as text fields, return null.
        if (isBaseDataField(latestParent)) {
            IBasedataField basedataProp = (IBasedataField) latestParent;
            BasedataEntityType dt = getBaseDataEntityType(basedataProp);
            QueryBaseDataParameter queryBaseDataParameter = createQueryBaseDataParameter(basedataProp,
                    dt, getNameField(basedataProp, dt, dt.getPrimaryKey().getName()),
                    String.join(",", queryLookUpdataParameter.getShowFields()),
                    queryLookUpdataParameter.getPara().getListFilterParameter().getQFilters());
            return queryBaseDataCollections(basedataProp, dt, queryBaseDataParameter, queryLookUpdataParameter.getLimit());
        }
        return null;

    }

    //获取真实基础资料实体
    BasedataEntityType getRealBasedataEntityType() {
        IDataEntityProperty latestParent = getLatestParent();
        BasedataEntityType basedataEntityType = null;
        // Null unless the latest parent is a base data field.
        if (latestParent instanceof IBasedataField) {
            basedataEntityType = getBaseDataEntityType((IBasedataField) latestParent);
        }
        return basedataEntityType;
    }

    Map<String, Object> getShowFormCustomParams() {
        IDataEntityProperty latestParent = getLatestParent();
        Map<String, Object> showFormCustomParams = new HashMap<>(16);
        // OrgProp fields supply their own custom parameters; others get a new empty map.
        if (latestParent instanceof OrgProp) {// 使用OrgProp声明的自定义参数
            showFormCustomParams = ((OrgProp) latestParent).getShowFormCustomParams();
        }
        return showFormCustomParams;
    }

    protected DynamicObjectCollection queryBaseDataCollections(IBasedataField basedataProp, BasedataEntityType dt, QueryBaseDataParameter parameterObject, int topSize) {
        // The helper receives this column, app id, field name, entity type and row limit, and runs
        // the permission-aware query.
        DataPermFilterHelper dataPermFilterHelper = new DataPermFilterHelper(getAppId(), getFieldName(), getEntityType(), topSize, this);
        return dataPermFilterHelper.queryBaseDataCollections(new QueryBaseDataParameterWithDt(parameterObject, basedataProp, dt, getShowFormCustomParams(),
                getRealBasedataEntityType(), isMainOrgProp((IDataEntityProperty) basedataProp)));
    }


    Map<String, String> getColumnServiceContext() {
        // This class provides no service context; subclasses may return one.
        return null;
    }


}
