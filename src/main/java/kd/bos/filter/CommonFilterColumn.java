/*
 * Builds the option list and client state for one field in the common filter panel. Options come
 * from a capped query of base data or referenced bills, or from a combo property's values; custom
 * compare types and a "no limit" entry go at the front, and current-user constants go at the end.
 * The first base-data query captures the listener-adjusted filters and sort order in initQFilters
 * and orderBy and sets hasInit. Later calls reuse that state, including loads of default values
 * missing from the list, and topPkList records which keys are already shown. commonFilters holds
 * each field's current values, which feed dependent-field filters and item class type resolution.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.algo.DataSet;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IRefBillField;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.MasterBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.UserProp;
import kd.bos.filter.helper.DataPermFilterHelper;
import kd.bos.filter.helper.QueryBaseDataParameter;
import kd.bos.filter.helper.QueryBaseDataParameterWithTopSize;
import kd.bos.filter.mcontrol.MobCommonFilterColumn;
import kd.bos.form.CoreSingleOrgContextHelper;
import kd.bos.form.events.FilterColumnSetFilterEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;
import kd.bos.utils.DbTypeConverter;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * Filter column for a common filter field; two instances are treated as the same column when their
 * field names match, and hashCode follows the same rule.
 */
@KSObject
@SdkPublic
public class CommonFilterColumn extends FilterColumn {

	/**
	 * Row limit for the initial base-data query, the initial referenced-bill query and the
	 * additional-items query, so each returns at most 20 rows.
	 */
	private static final int TOPSIZE = 20;
	/**
	 * When false, addNoLimitOption adds nothing; otherwise the option is added only when the
	 * column is not must-input and the item is not already present.
	 */
	private boolean isNeedNoLimitOption = true;

	@SdkInternal
	protected void setNeedNoLimitOption(boolean isNeedNoLimitOption) {
		this.isNeedNoLimitOption = isNeedNoLimitOption;
	}

	private static final String VALUE = "value";
	private static final String CATION = "caption";
	private static final String BOS_FORM_CORE = "bos-form-core";
	/**
	 * Selected values that getAddtionalItems fetches separately when they fall outside the top
	 * query, so they still have a matching item.
	 */
	private List<Object> selectedCommomFilterFieldValues = new ArrayList<>();

	@SdkInternal
	protected void setSelectedCommomFilterFieldValues(List<Object> selectedCommomFilterFieldValues) {
		this.selectedCommomFilterFieldValues = selectedCommomFilterFieldValues;
	}

	public CommonFilterColumn() {
	}

	public CommonFilterColumn(String fieldName) {
		super(fieldName);
	}

	private static final String COMPARE = "compare";
	
	/**
	 * Used with mustInput in createCommonFilterConfig: the "h" flag is 0 when the column is
	 * must-input or cannot be removed, and 1 otherwise.
	 */
	private boolean canRemove = true;// 可删除的属性

	@SimplePropertyAttribute(name = "CanRemove")
	@DefaultValueAttribute("true")
	public boolean isCanRemove() {
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
	}
	
	/**
	 * Raw default text read by initDefaultValues: "a,b" becomes two default values, and text
	 * without a comma becomes a single default.
	 */
	private String defValue;

	@SdkInternal
	@SimplePropertyAttribute
	public String getDefValue() {
		return defValue;
	}

	@SdkInternal
	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}

	/**
	 * Besides the "mustInput" client key, this also blocks the no-limit option and forces the "v"
	 * flag to 1.
	 */
	private boolean mustInput;// 必录信息不能删除

	@SimplePropertyAttribute(name = "MustInput")
	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean value) {
		mustInput = value;
	}

	/**
	 * createColumn resets this to false for item class type fields before writing "isMulti".
	 */
	private boolean isMulti;

	@SimplePropertyAttribute(name = "Multi")
	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(boolean isMulti) {
		this.isMulti = isMulti;
	}
	
	private boolean isCustom;

	@SdkInternal
	@SimplePropertyAttribute(name = "Custom")
	public boolean isCustom() {
		return isCustom;
	}

	@SdkInternal
	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	// 高级筛选区分基本筛选和高级筛选
	private boolean defCollapse = false;// 默认收起

	@SdkInternal
	@SimplePropertyAttribute
	public boolean isDefCollapse() {
		return defCollapse;
	}

	@SdkInternal
	public void setDefCollapse(boolean defCollapse) {
		this.defCollapse = defCollapse;
	}

	/**
	 * Only when this is true does createColumn write the advField, defaultcollapse and multiLine
	 * keys.
	 */
	private boolean isAdvField = false;// 默认基本筛选
	
	@SimplePropertyAttribute(name = "AdvField")
	@SdkInternal
	public boolean isAdvField() {
		return isAdvField;
	}

	@SdkInternal
	public void setAdvField(boolean advField) {
		this.isAdvField = advField;
	}
	
	private boolean multiLine = false;//高级筛选字段是否多行显示

	@SimplePropertyAttribute
	@SdkInternal
	public boolean isMultiLine() {
		return multiLine;
	}

	@SdkInternal
	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}
	
	/**
	 * Server-side option list that client items mirror; custom compare types and the no-limit item
	 * are inserted at the front, and user constants are appended at the end.
	 */
	@SdkInternal
	protected List<ComboItem> comboItems = new ArrayList<>();

	@CollectionPropertyAttribute(collectionItemPropertyType = ComboItem.class)
	@SdkInternal
	public List<ComboItem> getComboItems() {
		return comboItems;
	}

	@KSMethod
	public void setComboItems(List<ComboItem> comboItems) {
		this.comboItems = comboItems;
	}
	
	/**
	 * Run in registration order against the event from getSetFilterEvent, so a listener can change
	 * filters and sort order before the merged filters are read.
	 */
	private List<Consumer<SetFilterEvent>> setFilterListeners = new ArrayList<Consumer<SetFilterEvent>>();
	/**
	 * Set when default values arrive before the query filters are initialized; initDefaultValues
	 * then performs the deferred missing-item load.
	 */
	private boolean isLazyLoadMissing;
	public void addSetFilterListeners(Consumer<SetFilterEvent> setFilterListener) {
		this.setFilterListeners.add(setFilterListener);
	}

	public List<Consumer<SetFilterEvent>> getSetFilterListeners() {
		return setFilterListeners;
	}
	
	public void setSetFilterListeners(List<Consumer<SetFilterEvent>> setFilterListeners) {
		this.setFilterListeners = setFilterListeners;
	}

	/**
	 * Cleared only for the duration of setConstantDefaultValue, so constant defaults never trigger
	 * a lookup of missing items.
	 */
	private boolean isNeedLoadMissing = true;
	/**
	 * String form of the last constant default; getCompares appends it to the compare list.
	 */
	private String compareType;
	
	void setNeedLoadMissing(boolean needLoadMissing) {
		isNeedLoadMissing = needLoadMissing;
	}
	
	@Override
	public void setDefaultValues(List<Object> defaultValues) {
		// The values are recorded in commonFilters when this field is a key in dependFieldMap,
		// when there is no context, or when the context has no control filter for the field.
		// Base-data fields then load missing items, or defer the load until hasInit;
		// referenced-bill fields load at once.
		super.setDefaultValues(defaultValues);
		if (dependFieldMap.containsKey(getFieldName())
				|| (context != null && !context.getControlFiltersMap().containsKey(getFilterFieldName()))
				|| context == null) {
			addCommonFilter(getFieldName(), getDefaultValues());
		}
		// Without an entity type or filter field there is no metadata to build a query from.
		if (entityType == null || !isEntityField() || getFilterField() == null) {
			return;
		}
		// Before hasInit, initQFilters is still empty, so loading now would skip the listener
		// filters; isLazyLoadMissing defers the work to initDefaultValues.
		if (isBaseDataProp() && isNeedLoadMissing) {
			if (hasInit) {
				loadMissingDataItems(defaultValues);
			} else {
				isLazyLoadMissing = true;
			}
		} else if (getLatestParent() instanceof IRefBillField) {
			loadMissingDataItemsByRefBillField(defaultValues, (IRefBillField) getLatestParent());
		}
	}
	
	/**
	 * Adds items for default values that are neither shown nor already items, so preset keys still
	 * display a caption. Example: defaults ["1","5"] with topPkList ["1","2"] gives a lookup of
	 * key 5 only. Each key is converted to the primary key's database type and loaded through the
	 * business data cache, restricted by the init filters, the depend filters and an "in" filter
	 * on the master-aware key.
	 */
	private void loadMissingDataItems(List<Object> defaultValues) {
		IDataEntityProperty latestParent = getLatestParent();
		// User fields are loaded only when filter schemes are shared.
		if ((latestParent instanceof UserProp) && !FilterSchemeUIProxy.isNeedShareScheme()) {
			return;
		}
		List<Object> missingPkIds = new ArrayList<>();
		Map<String, ComboItem> comboItemMap = new HashMap<>(16);
		IBasedataField basedataProp = (IBasedataField) latestParent;
		int dbType = basedataProp.getComplexType().getPrimaryKey().getDbType();
		for (ComboItem comboItem : getComboItems()) {
			comboItemMap.put(comboItem.getValue(), comboItem);
		}
		for (Object defaultValue : defaultValues) {
			if (StringUtils.isNotBlank(defaultValue) && !topPkList.contains(defaultValue.toString())
					&& !comboItemMap.containsKey(defaultValue)) {
				missingPkIds.add(DbTypeConverter.safeConvert(dbType, defaultValue));
			}
		}
		if (!missingPkIds.isEmpty()) {
			BasedataEntityType dt = getBaseDataEntityType((IBasedataField) latestParent);
			String pkField = dt.getPrimaryKey().getName();
			List<ComboItem> dataItems = new ArrayList<>();
			String nameField = getNameField((IBasedataField) latestParent, dt, pkField);
			List<String> selectFields = new ArrayList<String>();
			String pkWithMaster = getSelectFieldsWithMaster(dt, pkField);
			String nameWithMaster = getSelectFieldsWithMaster(dt, nameField);
			selectFields.add(pkWithMaster);
			selectFields.add(nameWithMaster);
			MainEntityType mainEntityType = (MainEntityType)EntityMetadataCache.getSubDataEntityType(dt.getName(),
					selectFields);
			List<QFilter> qFilters = new ArrayList<>(initQFilters.size() + 1);
			qFilters.addAll(initQFilters);
			qFilters.addAll(getDependQFilters());
			// The "in" filter uses the same master-aware key name that createBaseDataComboItems
			// later reads from each row.
			qFilters.add(new QFilter(pkWithMaster, "in", missingPkIds.toArray()));
			Map<Object, DynamicObject> filterSchemeMap = BusinessDataReader.loadFromCache(dt.getName(),
					String.join(",", selectFields), qFilters.toArray(new QFilter[0]));
			DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection(mainEntityType, null);
			dynamicObjectCollection.addAll(filterSchemeMap.values());
			createBaseDataComboItems(dataItems, pkWithMaster, nameWithMaster, dynamicObjectCollection);
			getComboItems().addAll(dataItems);
			// Every requested key is recorded, including keys the query did not return, so later
			// calls do not query them again.
			for (Object missingPkId : missingPkIds) {
				topPkList.add(missingPkId.toString());
			}
		}
	}
	
	/**
	 * Referenced-bill version of the missing-item load: it selects "id" and the bill number,
	 * filters on "id", and captions each new item with the bill number.
	 */
	private void loadMissingDataItemsByRefBillField(List<Object> defaultValues, IRefBillField refBillField) {
		List<Object> missingPkIds = new ArrayList<>();
		Map<String, ComboItem> comboItemMap = new HashMap<>(16);
		int dbType = refBillField.getComplexType().getPrimaryKey().getDbType();
		for (ComboItem comboItem : getComboItems()) {
			comboItemMap.put(comboItem.getValue(), comboItem);
		}
		for (Object defaultValue : defaultValues) {
			if (StringUtils.isNotBlank(defaultValue) && !topPkList.contains(defaultValue.toString())
					&& !comboItemMap.containsKey(defaultValue)) {
				missingPkIds.add(DbTypeConverter.safeConvert(dbType, defaultValue));
			}
		}
		if (!missingPkIds.isEmpty()) {
			BillEntityType dt = (BillEntityType) refBillField.getComplexType();
			String nameField = dt.getBillNo();
			List<String> selectFields = new ArrayList<String>();
			selectFields.add("id");
			selectFields.add(nameField);
			
			MainEntityType mainEntityType = (MainEntityType)EntityMetadataCache.getSubDataEntityType(dt.getName(),
					selectFields);
			List<QFilter> qFilters = new ArrayList<>(initQFilters.size() + 1);
			qFilters.addAll(initQFilters);
			qFilters.addAll(getDependQFilters());
			qFilters.add(new QFilter("id", "in", missingPkIds.toArray()));
			Map<Object, DynamicObject> filterSchemeMap = BusinessDataReader.loadFromCache(dt.getName(),
					String.join(",", selectFields), qFilters.toArray(new QFilter[0]));
			DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection(mainEntityType, null);
			dynamicObjectCollection.addAll(filterSchemeMap.values());
			
			for (DynamicObject dynamicObject : dynamicObjectCollection) {
				String pkId = dynamicObject.getString(dt.getPrimaryKey().getName());
				String billNo = dynamicObject.getString(dt.getBillNo());
				ComboItem comboItem = new ComboItem(new LocaleString(billNo), pkId);
				getComboItems().add(comboItem);
			}
			for (Object missingPkId : missingPkIds) {
				topPkList.add(missingPkId.toString());
			}
		}
	}

	/**
	 * Applies a constant as the default value without loading items, then keeps its string form
	 * for getCompares. A null constant leaves the previous compareType in place, and loading is
	 * switched back on afterwards.
	 */
	public void setConstantDefaultValue(Object defaultValue) {
		setNeedLoadMissing(false);
		setDefaultValues(defaultValue);
		if (defaultValue != null) {
			compareType = defaultValue.toString();
		}
		setNeedLoadMissing(true);
	}
	
	@Override
	protected List<Object> getCompares() {
		List<Object> compares = super.getCompares();
		if (compareType != null) {
			compares.add(compareType);
		}
		return compares;
	}
	
	/**
	 * 将字段状态封装成Map.
	 * 
	 * @return Map 字段状态.
	 */
	@Override
	public Map<String, Object> createColumn() {
		// Client items are copied from comboItems before the no-limit entry goes first and the
		// user constants go last. Those two methods also update comboItems, and their contains
		// checks keep repeated calls from adding the entries again. After the map is filled,
		// base-data properties get a final chance to adjust it through fireAfterCreateColumn.
		Map<String, Object> map = super.createColumn();
		List<Map<String, Object>> clientItems = new ArrayList<>(getClientItems());
		if (isEntityField() && getFilterField() != null) {
			if (getLatestParent() instanceof ItemClassTypeProp) {
				setMulti(false);
			}
		}
		map.put("isMulti", isMulti());
		addNoLimitOption(clientItems);
		addConstant(clientItems);
		map.put("items", clientItems);
		map.put("isCustom", isCustom);
		map.put("mustInput", mustInput);
		// The parent's default values are sent unchanged, without the compareType added by
		// getCompares.
		map.put("defaultValues", super.getDefaultValues());
		if (isAdvField()) {
			map.put("advField", true);
			map.put("defaultcollapse", isDefCollapse());
			map.put("multiLine", isMultiLine());
		}
		fireAfterCreateColumn(clientItems, map);
		return map;
	}
	
	/**
	 * 将常用过滤字段的状态封装成Map.
	 * 
	 * @return Map 字段状态.
	 */
	Map<String, Object> createCommonFilterConfig(List<DefaultHiddenField> defaultHiddenFields) {
		// Short keys for the client: "v" is 1 when the field is must-input or is not among
		// defaultHiddenFields, so a hidden optional field gets 0; "n" and "c" are name and
		// caption; "h" marks removability.
		Map<String, Object> commonFilterConfig = new HashMap<>();
		commonFilterConfig.put("v",
				(isMustInput() || !defaultHiddenFields.stream().anyMatch(t -> t.getFieldName().equals(getFieldName())))
						? 1
						: 0);// field value
		commonFilterConfig.put("n", getFilterFieldName());// field name
		commonFilterConfig.put("c", getCaption());// field caption
		commonFilterConfig.put("h", (isMustInput() || !isCanRemove()) ? 0 : 1);// field hide(是否可以删除)
		return commonFilterConfig;
	}

	/**
	 * Only BasedataProp fields receive the callback; the param carries the client items, so the
	 * property can change both the items and the column map.
	 */
	protected void fireAfterCreateColumn(List<Map<String, Object>> clientItems, Map<String, Object> map) {
		IDataEntityProperty prop = getLatestParent();
		if (prop instanceof BasedataProp) {
			BasedataProp bProp = (BasedataProp) prop;
			ColumnParam param = new ColumnParam(true);
			param.setClientItems(clientItems);
			bProp.afterCreateFilterColumn(map, param);
		}
	}

	/**
	 * Converts each value-map entry of the combo property into an item, keeping the property's
	 * order and using its names as captions.
	 */
	protected List<ComboItem> getComboItems(ComboProp comboProp) {
		List<ComboItem> thisComboItems = new ArrayList<>(10);
		List<ValueMapItem> valueMapItems = comboProp.getComboItems();
		for (ValueMapItem valueMapItem : valueMapItems) {
			ComboItem comboItem = new ComboItem(valueMapItem.getName(), valueMapItem.getValue());
			thisComboItems.add(comboItem);
		}
		return thisComboItems;
	}
	
	/**
	 * Keyed by field name; setDefaultValues checks for this column's own name here to decide
	 * whether to record its values.
	 */
	private Map<String, List<DependField>> dependFieldMap = new HashMap<>();

	@SdkInternal
	protected void setDependFieldMap(Map<String, List<DependField>> dependFieldMap) {
		this.dependFieldMap = dependFieldMap;
	}

	/**
	 * Field name to current selected values; addCommonFilter replaces a field's entry, and the
	 * stored values drive getDependFilter and getItemClassTypeEntityId.
	 */
	private Map<String, List<Object>> commonFilters = new HashMap<>();

	@SdkInternal
	protected void setCommonFilters(Map<String, List<Object>> commonFilters) {
		this.commonFilters = commonFilters;
	}

	@SdkInternal
	protected Map<String, List<Object>> getCommonFilters() {
		return commonFilters;
	}

	void addCommonFilter(String fieldName, List<Object> filterValues) {
		this.commonFilters.put(fieldName, filterValues);
	}

	/**
	 * Chooses the entity number used for the permission filter: the base entity id, the parent
	 * entity's name for master base data, or the bill entity id. For any other field the filters
	 * stay null and the number stays empty. The special data permission filter for the "view"
	 * operation is attached to the event.
	 */
	private FilterColumnSetFilterEvent getSetFilterEvent(Object field, String orderBy) {
		String entityNmber = "";
		List<QFilter> filters = null;
		if (field instanceof IBasedataField) {
			IBasedataField basedataProp = (IBasedataField) field;
			filters = getFilter0(basedataProp);
			entityNmber = basedataProp.getBaseEntityId();
			if (basedataProp instanceof MasterBasedataProp) {
				MasterBasedataProp masBasedata = (MasterBasedataProp) basedataProp;
				entityNmber = masBasedata.getParent().getName();
			}
		} else if (field instanceof IRefBillField) {
			IRefBillField refBillProp = (IRefBillField) field;
			filters = getFilter0(refBillProp);
			entityNmber = refBillProp.getBillEntityId();
		}
		FilterColumnSetFilterEvent setFilterEvent = new FilterColumnSetFilterEvent(this, filters, orderBy, getCommonFilters());
		QFilter specialDataPermQFilter = PermissionFilterUtil.getSpecialDataPermissionFilter(getAppId(), entityNmber,
				"view", getView().getService(ITimeService.class), 
				getView().getService(IUserService.class));
		setFilterEvent.setSpecialDataPermQFilter(specialDataPermQFilter);
		return setFilterEvent;
	}

	private void fireSetFilterListeners(SetFilterEvent setFilterEvent) {
		for (Consumer<SetFilterEvent> consumer : setFilterListeners) {
			consumer.accept(setFilterEvent);
		}
	}

	/**
	 * String keys of records that already have an item; getBaseDataItems and getRefBillItems reset
	 * it, and the missing-item and additional-item loads extend it.
	 */
	private List<String> topPkList = new ArrayList<>();
	/**
	 * Set once by createQueryBaseDataParameter; after that, queries reuse initQFilters and orderBy
	 * instead of firing the listeners again.
	 */
	private boolean hasInit;

	void clearTopPkList() {
		this.topPkList.clear();
	}

	/**
	 * Fetches items for selected values that pkList does not contain, converting each to the key's
	 * database type. With nothing missing, it returns an empty list without querying. The returned
	 * keys are added to topPkList.
	 */
	protected List<ComboItem> getAddtionalItems(QueryBaseDataParameter parameterObject, String pkField, int pkDbType,
			List<String> pkList, String nameField) {
		List<ComboItem> dataItems = new ArrayList<>();
		List<Object> missingPkIds = new ArrayList<>();
		for (Object selectedCommomFilterFieldValue : selectedCommomFilterFieldValues) {
			if (!pkList.contains(selectedCommomFilterFieldValue)) {
				missingPkIds.add(DbTypeConverter.safeConvert(pkDbType, selectedCommomFilterFieldValue));
			}
		}
		if (missingPkIds.isEmpty()) {
			return dataItems;
		}
		// The "in" filter is added to the caller's parameter object itself, so it remains on that
		// parameter after this call.
		parameterObject.addQfilter(new QFilter(pkField, "in", missingPkIds));
		DynamicObjectCollection queryBaseDataCollections = DataPermFilterHelper.queryBaseData(
				new QueryBaseDataParameterWithTopSize(parameterObject, getShowFormCustomParams(),
						getRealBasedataEntityType(), this, TOPSIZE));
		List<String> otherPkList = createBaseDataComboItems(dataItems, pkField, nameField, queryBaseDataCollections);
		topPkList.addAll(otherPkList);
		return dataItems;
	}

	/**
	 * Joins comma-separated name fields, each followed by a space. For example "number,name" over
	 * a row with 001 and Cash gives "001 Cash ". A single field also gets a trailing space.
	 */
	private String getDisplayNameValue(DynamicObject dynamicObject, String nameField) {
		StringBuilder displayNameValue = new StringBuilder();
		if (nameField.split("\\,").length > 1) {
			for (String thisNameField : nameField.split("\\,")) {
				displayNameValue.append(dynamicObject.getString(thisNameField));
				displayNameValue.append(' ');
			}
		} else {
			displayNameValue.append(dynamicObject.getString(nameField));
			displayNameValue.append(' ');
		}
		return displayNameValue.toString();
	}

	/**
	 * Builds the initial base-data items: the top 20 rows under the init filters, then items for
	 * selected values outside them. topPkList is replaced with the top keys. User fields get an
	 * empty list, although the query parameter is still created, which runs the first-time filter
	 * setup.
	 */
	private List<ComboItem> getBaseDataItems(IBasedataField basedataProp) {
		List<ComboItem> dataItems = new ArrayList<>();
		BasedataEntityType dt = getBaseDataEntityType(basedataProp);
		String nameField = getNameField(basedataProp, dt, dt.getPrimaryKey().getName());
		QueryBaseDataParameter parameterObject = createQueryBaseDataParameter(basedataProp, dt, nameField, null,
				new ArrayList<>());
		if (!(getLatestParent() instanceof UserProp)) {
			String pkWithMaster = getSelectFieldsWithMaster(dt, dt.getPrimaryKey().getName());
			String nameWithMaster = getSelectFieldsWithMaster(dt, nameField);
			List<String> pkList = createBaseDataComboItems(dataItems, pkWithMaster, nameWithMaster, queryBaseDataCollections(basedataProp, dt, parameterObject, TOPSIZE));
			topPkList.clear();
			topPkList.addAll(pkList);
			dataItems.addAll(getAddtionalItems(parameterObject, pkWithMaster, dt.getPrimaryKey().getDbType(), pkList, nameWithMaster));
		}
		return dataItems;
	}

	/**
	 * Fires the listeners and then reads the merged filters, so listener changes apply. The data
	 * rule filter for the field is added when there is one. The top 20 bills are queried in the
	 * event's sort order and captioned by bill number, and their keys replace topPkList.
	 */
	private List<ComboItem> getRefBillItems(IRefBillField refBillProp) {
		BillEntityType dt = (BillEntityType) refBillProp.getComplexType();
		FilterColumnSetFilterEvent setFilterEvent = getSetFilterEvent(refBillProp, dt.getPrimaryKey().getName());
		fireSetFilterListeners(setFilterEvent);
		List<QFilter> listFilters = setFilterEvent.getMergeQFilters();
		QFilter dataQFilter = getDataRuleQFilterByRefBillField(refBillProp);
		if (dataQFilter != null) {
			listFilters.add(dataQFilter);
		}
		List<ComboItem> dataItems = new ArrayList<>();
		// 显示最前面的记录
		String billEntityId = refBillProp.getBillEntityId();
		ORM orm = ORM.create();
		// The try-with-resources block closes the DataSet once the rows are copied into a plain
		// collection.
		try (DataSet ds = orm.queryDataSet("kd.bos.filter.CommonFilterColumn." + billEntityId, billEntityId,
				dt.getPrimaryKey().getName() + "," + dt.getBillNo(), listFilters.toArray(new QFilter[0]),
				setFilterEvent.getOrderBy(), TOPSIZE)) {
			DynamicObjectCollection dynamicObjectCollection = orm.toPlainDynamicObjectCollection(ds);
			List<String> pkList = new ArrayList<>(dynamicObjectCollection.size());
			for (DynamicObject dynamicObject : dynamicObjectCollection) {
				String pkId = dynamicObject.getString(dt.getPrimaryKey().getName());
				String billNo = dynamicObject.getString(dt.getBillNo());
				ComboItem comboItem = new ComboItem(new LocaleString(billNo), pkId);
				dataItems.add(comboItem);
				pkList.add(pkId);
			}
			topPkList.clear();
			topPkList.addAll(pkList);
		}
		return dataItems;
	}

	// 初始化时的过滤
	private List<QFilter> initQFilters = new ArrayList<>();
	private String orderBy;

	List<QFilter> getCommonInitFilters() {
		return initQFilters;
	}

	/**
	 * Collects the filters from the second getMergeQFilters call that were not in the set built
	 * from the first returned list.
	 */
	private List<QFilter> pluginInitQFilters = new ArrayList<QFilter>(10);
	private FilterField realFilterField;

	List<QFilter> getPluginInitQFilters() {
		return pluginInitQFilters;
	}

	/**
	 * On the first call, the sort field is the number property, or the primary key when the
	 * enableBasedataOrderById parameter is "1"; org fields use no sort. The listeners run, the
	 * caller's filters are replaced by the event's merged filters, and those filters and the sort
	 * order are stored before hasInit is set. On later calls the stored filters are appended to
	 * the caller's filters. A non-blank inSelectFields replaces the computed select list.
	 */
	@Override
	protected QueryBaseDataParameter createQueryBaseDataParameter(IBasedataField basedataProp, BasedataEntityType dt,
			String nameField, String inSelectFields, List<QFilter> inQfilters) {
		String baseDataEntityId = dt.getName();
		StringBuilder selectFields = getSelectFields(dt, nameField);
		List<QFilter> qfilters = new ArrayList<>(inQfilters);
		if (!hasInit) {
			String defaultOrderBy = dt.getNumberProperty();
			// The setting is missing when the map or its key is absent, and either case keeps the
			// number-property sort.
			Map<String, String> enableF7SchemeMap = (Map) ListSysPublicParameter.loadCustom("enableBasedataOrderById");
			if (enableF7SchemeMap != null && "1".equals(enableF7SchemeMap.getOrDefault("enableBasedataOrderById", "0"))) {
				defaultOrderBy = dt.getPrimaryKey().getName();
			}
			FilterColumnSetFilterEvent setFilterEvent = getSetFilterEvent(basedataProp,
					basedataProp instanceof OrgProp ? "" : defaultOrderBy);
			List<QFilter> mergeQFilters = setFilterEvent.getMergeQFilters();
			fireSetFilterListeners(setFilterEvent);

			Set<QFilter> existsInitQFilters = new HashSet<QFilter>(16);
			for (QFilter mergeQFilter : mergeQFilters) {
				existsInitQFilters.add(mergeQFilter);
			}
			qfilters = setFilterEvent.getMergeQFilters();
			for (QFilter qfilter : qfilters) {
				if (existsInitQFilters.add(qfilter)) {
					pluginInitQFilters.add(qfilter);
				}
			}
			// These stored filters are what loadMissingDataItems and later calls reuse.
			initQFilters.addAll(qfilters);
			orderBy = setFilterEvent.getOrderBy();
			hasInit = true;
		} else {
			qfilters.addAll(initQFilters);
		}
		return new QueryBaseDataParameter(qfilters, orderBy, baseDataEntityId,
				StringUtils.isNotBlank(inSelectFields) ? inSelectFields : selectFields.toString());
	}

	@Override
	FilterField getOrgFieldField() {
		return super.getOrgFieldField();
	}

	/**
	 * Adds one item per row, captioned by getDisplayNameValue and keyed by the row's key as a
	 * string, and returns those keys in row order.
	 */
	protected List<String> createBaseDataComboItems(List<ComboItem> dataItems, String pkField, String nameField, DynamicObjectCollection dynamicObjectCollection) {
		List<String> pkList = new ArrayList<String>();
		for (DynamicObject dynamicObject : dynamicObjectCollection) {
			String pkId = dynamicObject.getString(pkField);
			pkList.add(pkId);
			ComboItem comboItem = new ComboItem(new LocaleString(getDisplayNameValue(dynamicObject, nameField)),
					pkId);
			dataItems.add(comboItem);
		}
		return pkList;
	}

	@Override
	String getItemClassTypeEntityId(ItemClassProp itemClassProp) {
		String typePropName = itemClassProp.getTypePropName();
		List<Object> itemTypeList = getCommonFilters().get(typePropName);
		if (itemTypeList != null && !itemTypeList.isEmpty()
				&& StringUtils.isNotEmpty(itemTypeList.get(0).toString())) {
			return itemTypeList.get(0).toString();
		}
		return super.getItemClassTypeEntityId(itemClassProp);
	}

	@Override
	protected BasedataEntityType getBaseDataEntityType(IBasedataField basedataProp) {
		IDataEntityType complexType = super.getBaseDataEntityType(basedataProp);
		if (basedataProp instanceof ItemClassProp) {
			String itemClassTypeEntityId = getItemClassTypeEntityId((ItemClassProp) basedataProp);
			if (itemClassTypeEntityId != null) {
				complexType = EntityMetadataCache.getDataEntityType(itemClassTypeEntityId);
			}
		}
		return (BasedataEntityType) complexType;
	}

	@SdkInternal
	protected void addNoLimitOption(List<Map<String, Object>> clientItems) {
		ComboItem comboItem = new ComboItem(new LocaleString(ResManager.loadKDString("不限", "CommonFilterColumn_0", BOS_FORM_CORE)),
				"");
		if (isNeedNoLimitOption && !mustInput && !comboItems.contains(comboItem)) {
			comboItems.add(0, comboItem);
			Map<String, Object> clientItem = new HashMap<>();
			clientItem.put(CATION, comboItem.getCaption());
			clientItem.put(VALUE, comboItem.getValue());
			clientItem.put(COMPARE, comboItem.getValue());
			if (this instanceof MobCommonFilterColumn) {
				clientItem.put("vi", true);
			}
			clientItems.add(0, clientItem);
		}
	}

	@SdkInternal
	protected void addConstant(List<Map<String, Object>> clientItems) {
		if (getFilterField() != null) {
			if (getLatestParent() instanceof UserProp) {
				if (getFilterField().getFieldProp() instanceof PKFieldProp) {
					ComboItem comboItem = new ComboItem(
							new LocaleString(ResManager.loadKDString("当前用户", "CommonFilterColumn_1", BOS_FORM_CORE)), "103");
					if (comboItems.contains(comboItem)) {
						return;
					}
					comboItems.add(comboItem);
					Map<String, Object> clientItem = new HashMap<>();
					clientItem.put(CATION, comboItem.getCaption());
					clientItem.put(VALUE, comboItem.getValue());
					clientItem.put(COMPARE, comboItem.getValue());
					clientItems.add(clientItem);
					comboItem = new ComboItem(
							new LocaleString(ResManager.loadKDString("非当前用户", "CommonFilterColumn_2", BOS_FORM_CORE)), "104");
					comboItems.add(comboItem);
					clientItem = new HashMap<>();
					clientItem.put(CATION, comboItem.getCaption());
					clientItem.put(VALUE, comboItem.getValue());
					clientItem.put(COMPARE, comboItem.getValue());
					clientItems.add(clientItem);
				}
			}
		}
	}

	@SdkInternal
	protected List<Map<String, Object>> getClientItems() {
		List<Map<String, Object>> clientItems = new ArrayList<>(10);
		for (ComboItem comboItem : comboItems) {
			Map<String, Object> clientItem = new HashMap<>();
			clientItem.put(CATION, comboItem.getCaption());
			clientItem.put(VALUE, comboItem.getValue());
			if (this instanceof MobCommonFilterColumn) {
				clientItem.put("vi", comboItem.isItemVisible());
			}
			clientItems.add(clientItem);
		}
		return clientItems;
	}

	@Override
	public void initProperties() {
		if (isEntityField()) {
			super.initProperties();
			if (comboItems.isEmpty()) {
				comboItems.addAll(getRunTimeComboItems());
			}
			addCustomCompareTypes();
		}
		if (!context.isLookup() && context.isInitDefaultValues()) {
			initDefaultValues();
		}
	}

	@Override
	void fixContext() {
		super.fixContext();
		if (isNewAdded()) {
			addCustomCompareTypes();
		}
	}

	/**
	 * Only compare types that need no input become items, because choosing one completes the
	 * filter. They are inserted at the front in their original order.
	 */
	private void addCustomCompareTypes() {
		List<ComboItem> customCompareTypeComboItems = new ArrayList<>(10);
		for (CompareType customCompareType : getCustomCompareTypes()) {
			if (!customCompareType.isNeedInput()) {
				ComboItem comboItem = new ComboItem(customCompareType.getName(), customCompareType.getId());
				customCompareTypeComboItems.add(comboItem);
			}
		}
		comboItems.addAll(0, customCompareTypeComboItems);
	}

	/**
	 * Sets the default to the main org that PermissionFilterUtil picks from the item keys, unless
	 * that id is 0.
	 */
	protected void initDefaultOrgId() {
		if (getDefaultOrgId() != 0) {
			setDefaultValue(getDefaultOrgId().toString());
		}
	}
	
	@SdkInternal
	protected void initDefaultDimObjId() {
		Long defaultDimObjId = getDefaultDimObjId();
		if (defaultDimObjId != null) {
			setDefaultValue(defaultDimObjId.toString());
		}else {
			setDefaultValue(null);
		}
	}

	/**
	 * Blank values, such as the no-limit item's, are skipped; every other value is parsed as a
	 * long.
	 */
	private Long getDefaultOrgId() {
		List<Long> mainOrgIds = new ArrayList<>(10);
		for (ComboItem comboItem : comboItems) {
			if (StringUtils.isBlank(comboItem.getValue())) {
				continue;
			}
			Long orgId = Long.parseLong(comboItem.getValue());
			mainOrgIds.add(orgId);
		}
		return PermissionFilterUtil.getDefaultMainOrgId(mainOrgIds);
	}
	
	/**
	 * Returns the smallest non-blank key as a long: values "", "12" and "7" give 7, and a list
	 * with no non-blank values gives null.
	 */
	private Long getDefaultDimObjId() {
		List<Long> dimObjIds = new ArrayList<>(10);
		for (ComboItem comboItem : comboItems) {
			if (StringUtils.isBlank(comboItem.getValue())) {
				continue;
			}
			Long orgId = Long.parseLong(comboItem.getValue());
			dimObjIds.add(orgId);
		}
		if (!dimObjIds.isEmpty()) {
			return Collections.min(dimObjIds);
		}
		return null;
	}

	private boolean isContainOrgDependField(List<DependField> dependFields) {
		for (DependField dependField : dependFields) {
			if (dependField instanceof OrgDependField) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void initDefaultValues() {
		String dimFldKey = getEntityType().getPermissionControlType().getDataDimensionField();
		boolean isControlFuction = getEntityType().getPermissionControlType().isControlFunction();
		// 如果单据启用了权限，并且设置了数据维度字段则此处不启用业务单元型默认值
		boolean isUseDimField = isControlFuction && StringUtils.isNotBlank(dimFldKey)
				&& !"null".equals(dimFldKey);
		if (isEntityField() && getFilterField() != null && getLatestParent() instanceof MainOrgProp && !isUseDimField) {
			initDefaultOrgId();
		} else if (isEntityField() && getFilterField() != null && isUseDimField && getLatestParent() instanceof BasedataProp
				&& getLatestParent().getName().equals(dimFldKey)) {
			if (getLatestParent() instanceof OrgProp) {
				initDefaultOrgId();
			}else {
				initDefaultDimObjId();
			}
		}
		// This runs after the org and dimension defaults, so a configured defValue replaces them.
		if (StringUtils.isNotBlank(defValue)) {
			if (defValue.indexOf(',') > -1) {
				List<Object> defaultValues = new ArrayList<Object>(10);
				String[] defValArray = defValue.split(",");
				for (String defVal : defValArray) {
					defaultValues.add(defVal);
				}
				setDefaultValues(defaultValues);
			} else {
				setDefaultValue(defValue);
			}
		}
		// Performs the load that setDefaultValues deferred, now that hasInit means initQFilters is
		// filled.
		if (this.isBaseDataProp() && isNeedLoadMissing && hasInit && this.isLazyLoadMissing) {
			loadMissingDataItems(getDefaultValues());
		}
	}

	@SdkInternal
	protected List<ComboItem> getRunTimeComboItems() {
		List<ComboItem> dataItems = new ArrayList<>();
		IDataEntityProperty latestParent = getLatestParent();
		if (isBaseDataField(latestParent)) {
			dataItems = getBaseDataItems((IBasedataField) latestParent);
		} else if (!(latestParent instanceof UserProp) && latestParent instanceof IRefBillField
				&& !(filterField.getFieldProp() instanceof ComboProp)
				&& !(filterField.getFieldProp() instanceof BooleanProp)
				&& !(filterField.getFieldProp() instanceof DateTimeProp)) {
			dataItems = getRefBillItems((IRefBillField) latestParent);
		} else if (getFilterField().getFieldProp() instanceof ComboProp) {
			dataItems = getComboItems((ComboProp) getFilterField().getFieldProp());
		}
		return dataItems;
	}

	@Override
	protected FilterField convertDependOrgFilterFieldToId(FilterField dependOrgFilterField) {
		return dependOrgFilterField.convertToId();
	}

	@Override
	public FilterField getFilterField() {
		if (realFilterField != null) {
			return realFilterField;
		}
		this.realFilterField = super.getFilterField();
		if (realFilterField != null) {
			realFilterField = realFilterField.convertToId();
		}
		return realFilterField;
	}

	FilterField getOriFilterField() {
		return super.getFilterField();
	}

	@Override
	QFilter getDependFilter(DependField dependField, FilterField dependFilterField,
			FilterField joinPropertyFilterField) {
		return dependField.getDependFilter(dependFilterField.convertToId(), joinPropertyFilterField.convertToId(),
				dependFilterField.getDefaultMultiCompareTypeId(),
				commonFilters.get(dependField.getDependFieldName()),
				getBaseDataEntityType((IBasedataField) dependFilterField.getLatestParent()), getEntityType());
	}

	/**
	 * A null dependency filter is not added, so unset depend fields do not restrict the options.
	 */
	void addDependFilter(DependField dependField) {
		QFilter dependFilter = getDependFilter(dependField);
		if (dependFilter != null) {
			addDependQFilter(dependFilter);
		}
	}

	@Override
	protected boolean isNeedHideOrg() {
		if (getContext().isSingleOrgMode() && getFilterField() != null) {
			return CoreSingleOrgContextHelper.isNeedHideOrgForCommonFilterColumn(getFilterField());
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this.getFieldName() == null) {
			return false;
		}
		if (obj instanceof CommonFilterColumn) {
			CommonFilterColumn state = (CommonFilterColumn) obj;
			return this.getFieldName().equals(state.getFieldName());
		}
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		// A null field name hashes to 0, matching the name-based equals.
		return this.getFieldName() == null ? 0 : this.getFieldName().hashCode();
	}
}
