/*
 * Describes one field of a scheme filter for the client. It gathers combo options and compare
 * types from the field's FilterField, works out the referenced entity id, and turns all of it into
 * a column map. initProperties or fixContext must fill compareTypes and entityId before
 * createColumn reads them. createColumn drops group-14 compare types for date fields, sets
 * inCompareId, and passes the map to the afterCreateFilterColumn hook of a basedata or
 * bill-reference field. Dependent filters come from dependFieldMap, or from organization
 * dependencies for basedata controls, and read the current control filter values held in context.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.filter.FilterUtil;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.IRefBillField;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.PrivacyProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.field.ComboItem;
import kd.bos.list.IListView;
import kd.bos.mservice.svc.picture.IPictureProp;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 方案筛选方式，列信息类
 */
@SdkPublic
public class SchemeFilterColumn extends FilterColumn {

    /**
     * Options sent to the client as "items". initProperties fills them from the filter field's
     * combo items only while the list is still empty, so items set beforehand are kept.
     */
    private List<ComboItem> comboItems = new ArrayList<>();
    /**
     * Filled by initCompareTypes, which only appends and never clears. SchemeFilterView checks
     * whether this list is empty to mark the column as newly added.
     */
    private List<CompareType> compareTypes = new ArrayList<>();
    /**
     * Entity id of the referenced basedata or bill, or "bos_multitext" for text fields. fixContext
     * sets it only while it is empty, and getItemClassTypeEntityId falls back to it.
     */
    private String entityId;
    private String defaultCompareType;

    /**
     * Written to the column map as "id" only when it is non-null.
     */
    private List<String> idValues;

    private boolean mustInput;

    /**
     * createColumn writes this flag only when it is true, so a missing "mustInput" key means not
     * required.
     */
    @SimplePropertyAttribute(name = "MustInput")
    public boolean isMustInput() {
        return this.mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public SchemeFilterColumn() {
        super();
    }

    public SchemeFilterColumn(String fieldName) {
        super(fieldName);
    }

    @SimplePropertyAttribute
    public String getDefaultCompareType() {
        return defaultCompareType;
    }

    @SdkInternal
    public void setDefaultCompareType(String defaultCompareType) {
        this.defaultCompareType = defaultCompareType;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = ComboItem.class)
    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    List<CompareType> getCompareTypes() {
        return this.compareTypes;
    }

    void setIdValues(List<String> idValues) {
        this.idValues = idValues;
    }

    /**
     * 创建FilterColumn对应clientconfig中的对象
     *
     * @return filed对应的clientconfig
     */
    @Override
    public Map<String, Object> createColumn() {
        // Adds the scheme-specific keys to the base column map. The basedata or bill-reference
        // hook runs last and can still change the map.
        Map<String, Object> map = super.createColumn();
        if (isMustInput()) {
            map.put("mustInput", isMustInput());
        }

        FilterField myFilterField = getFilterField();
        if (myFilterField != null) {
            // For DateTimeProp fields this value is overwritten below with group 14 removed.
            map.put("compareGroupId", myFilterField.getCompareGroupID());
        }

        // The combo item list itself is placed in the map, not a copy.
        map.put("items", comboItems);
        List<CompareType> compareTypesTemp = null;
        // 日期字段不需要14条件
        if (getFilterField() != null && getFilterField().getFieldProp() instanceof DateTimeProp) {
            // For DateTimeProp fields, keeps every compare type except group 14 and strips ",14"
            // from the group id string, so "0,14,3" becomes "0,3". The original compareTypes list
            // is left as it is and is what the hook receives.
            compareTypesTemp = new ArrayList<>(compareTypes.size());
            for (CompareType compareType : compareTypes) {
                if (compareType.getGroupId() != 14) {
                    compareTypesTemp.add(compareType);
                }
            }
            if (myFilterField != null && myFilterField.getCompareGroupID() != null) {
                map.put("compareGroupId", myFilterField.getCompareGroupID().replace(",14", ""));
            }
        } else {
            // Other fields send the list as is.
            compareTypesTemp = compareTypes;
        }

        // The DTOs are built from the possibly reduced list, and both the client and the hook get
        // these same DTOs.
        List<CompareTypeDto> compareTypeDtos = FilterUtil.getCompareTypeDtos(compareTypesTemp);
        map.put("compareTypes", compareTypeDtos);
        map.put("defaultCompareType", defaultCompareType);
        map.put("defaultValues", super.getDefaultValues());

        if (idValues != null) {
            map.put("id", idValues);
        }

        // "0" is treated as having no default multi compare type; any other id is sent as
        // inCompareId.
        if (getFilterField() != null && (!"0".equals(getFilterField().getDefaultMultiCompareTypeId()))) {
            map.put("inCompareId", getFilterField().getDefaultMultiCompareTypeId());
        }

        if (getFilterField() != null && (getFilterField().getSrcFieldProp() instanceof TextProp
                && !(getFilterField().getSrcFieldProp() instanceof PrivacyProp))) {
            // Plain text source fields, but not privacy fields, override the value set just above
            // with LIKE.
            map.put("inCompareId", CompareTypeEnum.LIKE.getId());
        }

        // 加一个扩展点
        IDataEntityProperty latestParent = getLatestParent();
        // Only basedata or bill-reference parents get the extension call. ColumnParam carries the
        // filter field, the unreduced compare types and the DTOs, and the hook may change the map
        // in place before it is returned.
        if (latestParent instanceof IBasedataField || latestParent instanceof IRefBillField) {
            IFieldHandle bProp = (IFieldHandle) latestParent;
            ColumnParam param = new ColumnParam(true);
            param.setFilterField(myFilterField);
            param.setCompareTypes(compareTypes);
            param.setCompareTypeDtos(compareTypeDtos);
            bProp.afterCreateFilterColumn(map, param);
        }

        return map;
    }

    /**
     * <pre>获取下拉框的选项列表</pre>
     */
    protected List<ComboItem> getComboItems(ComboProp comboProp) {
        // Turns each ValueMapItem's name and value into a ComboItem, keeping their order, the same
        // way initProperties does for the filter field's items.
        List<ComboItem> myComboItems = new ArrayList<>(10);
        List<ValueMapItem> valueMapItems = comboProp.getComboItems();
        for (ValueMapItem valueMapItem : valueMapItems) {
            ComboItem comboItem = new ComboItem(valueMapItem.getName(), valueMapItem.getValue());
            myComboItems.add(comboItem);
        }
        return myComboItems;
    }


    @Override
    protected void addFieldCompareTypes() {
        // Runs only in list views and only for date, quantity or amount source fields. It passes
        // the field's compare types through EntityTypeUtil.setCompareTypes with true, stores them
        // back on the shared filterField, and appends ",9" to its group id, so "0,1" becomes
        // "0,1,9". createColumn later reads that group id.
        if (getView() instanceof IListView && filterField != null && (filterField.getSrcFieldProp() instanceof DateTimeProp
                || (filterField.getSrcFieldProp() instanceof QtyProp || filterField.getSrcFieldProp() instanceof AmountProp))) {
            List<CompareType> allCompareTypes = new ArrayList<>();
            allCompareTypes.addAll(filterField.getCompareTypes());
            allCompareTypes = EntityTypeUtil.setCompareTypes(allCompareTypes, true);
            this.filterField.setCompareTypes(allCompareTypes);
            String oldCompareGroupID = this.filterField.getCompareGroupID();
            StringBuilder newCompareGroupId = new StringBuilder(oldCompareGroupID);
            newCompareGroupId.append(",9");
            this.filterField.setCompareGroupID(newCompareGroupId.toString());
        }

    }

    /**
     * 初始化比较类型:系统级和自定义类型
     * 给定字段可以定义字段使用的比较类型
     */
    @Override
    public void initProperties() {
        // super runs first because getFilterField is used right after it.
        super.initProperties();

        // Items already set, for example after deserialization, are not replaced.
        if (this.comboItems.isEmpty()) {
            List<ComboItem> myComboItems = new ArrayList<>(10);

            for (ValueMapItem mapItem : getFilterField().getComboItems()) {
                ComboItem comboItem = new ComboItem(mapItem.getName(), mapItem.getValue());
                myComboItems.add(comboItem);
            }

            this.setComboItems(myComboItems);
        }

        // Appends to compareTypes, so calling this again adds the entries a second time.
        initCompareTypes();
    }

    /**
     * 修复上下文
     */
    @Override
    void fixContext() {
        super.fixContext();

        // Columns that SchemeFilterView.fixCompareTypes marked as new, because their compare types
        // were empty, get them filled here.
        if (this.isNewAdded()) {
            initCompareTypes();
        }

        // The entity id is worked out only once; a non-empty value is kept.
        if (StringUtils.isEmpty(this.entityId)) {
            initEntityId();
        }
    }

    /**
     * 初始化比较类型
     */
    private void initCompareTypes() {
        // Starts from the filter field's own compare types.
        this.compareTypes.addAll(getFilterField().getCompareTypes());

        // Primary key fields also get compare types from group "2" of FilterMetadata. Only those
        // that need no input value, have a non-blank class name and are not already in the list
        // are added. Other fields get the custom compare types instead.
        if (getFilterField().getFieldProp() instanceof PKFieldProp) {
            // 主键字段补充无需输入值的比较类型
            for (CompareType compareType : FilterMetadata.get().getCompareTypes("2")) {
                if (compareType.isNeedInput()) {
                    continue;
                }

                if (StringUtils.isNotBlank(compareType.getClassName()) && !compareTypes.contains(compareType)) {
                    compareTypes.add(compareType);
                }
            }
        } else {
            compareTypes.addAll(getCustomCompareTypes());
        }
    }

    /**
     * 初始化基础资料及单据界面ID
     */
    private void initEntityId() {
        // A basedata parent gives its base entity id and a bill-reference parent gives its bill
        // entity id; any other parent leaves entityId null.
        IDataEntityProperty latestParent = getLatestParent();
        if (latestParent instanceof IBasedataField) {
            this.entityId = ((IBasedataField) latestParent).getBaseEntityId();
        } else if (latestParent instanceof IRefBillField) {
            this.entityId = ((IRefBillField) latestParent).getBillEntityId();
        }

        // Falls back to "bos_multitext" when no entity id was found and the field is either a flex
        // field shown as a text control or a text source field.
        if ((entityId == null && "text".equals(getFilterControlType())
                && getFilterField().getSrcFieldProp() instanceof FlexProp)
                || (entityId == null && getFilterField().getSrcFieldProp() instanceof TextProp)) {
            this.entityId = "bos_multitext";
        }
    }

    /**
     * 获取档案实体类型
     */
    private BasedataEntityType getBaseDataEntityType() {
        // Goes through the overridable getBaseDataEntityType(IBasedataField), so the item-class
        // lookup below applies here too.
        BasedataProp basedataProp = (BasedataProp) getLatestParent();
        return getBaseDataEntityType(basedataProp);
    }

    @Override
    String getItemClassTypeEntityId(ItemClassProp itemClassProp) {
        // Takes the current value of the control filter on the item-class type property. Only its
        // first entry is used, and only if it is a non-empty string; otherwise entityId is
        // returned.
        String typePropName = itemClassProp.getTypePropName();

        Map<String, ControlFilter> controlFilters = this.context.getControlFiltersMap();
        ControlFilter controlFilter = controlFilters.get(typePropName);
        if (controlFilter != null) {
            List<Object> itemTypeList = controlFilter.getValue();
            if (itemTypeList != null && !itemTypeList.isEmpty() && StringUtils.isNotEmpty(itemTypeList.get(0).toString())) {
                return itemTypeList.get(0).toString();
            }
        }
        return this.entityId;
    }

    @Override
    protected BasedataEntityType getBaseDataEntityType(IBasedataField basedataProp) {
        // Item-class fields with a context switch to the metadata of the chosen type's entity. A
        // null id keeps the result from super.
        IDataEntityType complexType = super.getBaseDataEntityType(basedataProp);
        if (basedataProp instanceof ItemClassProp && this.context != null) {
            String itemClassTypeEntityId = getItemClassTypeEntityId((ItemClassProp) basedataProp);
            if (itemClassTypeEntityId != null) {
                complexType = EntityMetadataCache.getDataEntityType(itemClassTypeEntityId);
            }
        }
        return (BasedataEntityType) complexType;
    }

    DependField getDependField() {
        // Always null, so addDependFilter(Map) uses organization dependencies whenever the map has
        // no entry for this field.
        return null;
    }

    void addDependFilter(Map<String, List<DependField>> dependFieldMap) {
        // Dependencies listed for this field name take precedence. The organization fallback
        // applies only when there are none and the column is a basedata control.
        List<DependField> dependFields = dependFieldMap.get(getFieldName());
        if (dependFields != null) {
            for (DependField dependField : dependFields) {
                addDependFilter(dependField);
            }
        } else {
            DependField dependField = null;
            dependField = getDependField();
            // 无依赖字段时，基础资料按组织依赖过滤
            if (dependField == null && isBaseDataControl()) {
                List<DependField> orgDependFields = getOrgDependField();
                for (DependField orgDependField : orgDependFields) {
                    addDependFilter(orgDependField);
                }
            }
        }
    }

    @SdkInternal
    protected void addDependFilter(DependField dependField) {
        // The dependency field must resolve on the column's entity type. Only dependencies whose
        // parent is basedata produce a QFilter.
        FilterField dependFilterField = FilterField.create(getEntityType(), dependField.getDependFieldName());
        if (dependFilterField == null) {
            return;
        }
        if (dependFilterField.getLatestParent() instanceof IBasedataField) {
            QFilter qFilter = getDependFilter(dependField);
            addDependQFilter(qFilter);
        }
    }

    @Override
    QFilter getDependFilter(DependField dependField, FilterField dependFilterField, FilterField joinPropertyFilterField) {
        // Needs context to be set. The compare type and value come from the depended-on control's
        // current filter, or are null when that control has none. The basedata type comes from the
        // dependency's own basedata parent.
        Map<String, ControlFilter> controlFilters = this.context.getControlFiltersMap();
        ControlFilter controlFilter = controlFilters.get(dependField.getDependFieldName());
        return dependField.getDependFilter(dependFilterField, joinPropertyFilterField,
                controlFilter == null ? null : controlFilter.getCompareType(),
                controlFilter == null ? null : controlFilter.getValue(),
                getBaseDataEntityType((IBasedataField)dependFilterField.getLatestParent()), getEntityType());
    }

    /**
     * 生成筛选方案clientConfig对象
     *
     * @return 筛选方案所需要的clientconfig
     */
    Map<String, Object> createSchemeFilterConfig(List<String> fixedFilters) {
        // Returns null for a missing field, a blank filter field name, a "number" control type or
        // a picture property; SchemeFilterView skips null rows.
        if (getFilterField() == null) {
            return null;
        }
        if (getFilterField() != null && (StringUtils.isBlank(getFilterFieldName()) || "number".equals(getFilterControlType())
                || getFilterField().getFieldProp() instanceof IPictureProp)) {
            return null;
        }
        Map<String, Object> schemeFilterConfig = new HashMap<>(2);
        schemeFilterConfig.put("k", getFilterFieldName());
        schemeFilterConfig.put("c", getCaption());
        // "v" is 1 when the field name is in fixedFilters and 0 otherwise.
        schemeFilterConfig.put("v", fixedFilters.contains(getFilterFieldName()) ? 1 : 0);
        return schemeFilterConfig;
    }

    /**
     * 对象相等判断
     *
     * @param obj 另一个比较对象
     * @return 相等为true
     */
    @Override
    public boolean equals(Object obj) {
        // A column with no field name never equals anything, not even itself.
        if (getFieldName() == null) {
            return false;
        }
        // Two SchemeFilterColumns are equal when their field names match; hashCode uses the same
        // rule. Other objects are left to super.equals.
        if (obj instanceof SchemeFilterColumn) {
            SchemeFilterColumn state = (SchemeFilterColumn) obj;
            return getFieldName().equals(state.getFieldName());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * hashcode计算
     *
     * @return hashcode值
     */
    @Override
    public int hashCode() {
        // Matches equals by field name.
        return getFieldName() == null ? 0 : getFieldName().hashCode();
    }

}
