/*
 * Represents one list-grid column bound to a single field key and produces the metadata maps the
 * client uses to show, sort and filter it. createColumn and getSortSetting follow the same
 * pipeline: initSeqFilterAndSort sets the default sort and filter flags, ListColumnCompareHelper
 * adds compare operators (calling back into the two fire methods so registered listeners can
 * rewrite them), and fixColumnMeta then adjusts the editor and can switch sort or filter off for
 * desensitized or encrypted fields. addFieldSet resolves the source property, field name, header
 * flag and entity name, and registers a ListField in a shared map keyed by field key. getBizType
 * reads srcFieldProp, so it only reflects a real field after addFieldSet or setSrcFieldProp has
 * run. sortType and columnType are parsed lazily on first read and then cached.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.privacy.PrivacyCenterTools;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.privacy.PrivacyDataCenterManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.Tips;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.SortType;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.filter.ListColumnCompareHelper;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.ListColumnCompareTypesSetListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.service.KDDateUtils;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 字段列。可通过 ListColumn对象设置字段列是否可以过滤排序
 */
@SdkPublic
public class ListColumn extends AbstractListColumn {

	private static final Log log = LogFactory.getLog(ListColumn.class);
	/**
	 * Keys of the column metadata map: SORT and FILTER hold Boolean flags, and EDITOR must already
	 * hold a HashMap for date, decimal and privacy fields, because the editor code casts it and
	 * writes into it.
	 */
	private static final String FILTER = "filter";
	private static final String USEREGION = "useregion";
	private static final String EDITOR = "editor";

	public static final String SORT = "sort";

	/**
	 * Only setCtlTips writes this, and it ignores null, so once set it cannot be cleared.
	 */
	private Tips ctlTips;

	private boolean autoTextWrap;

	// 列比较符设置监听器
	private List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners = new ArrayList<>();

	/**
	 * 源字段属性
	 */
	protected IDataEntityProperty srcFieldProp;

	/**
	 * Returns the live list, so adding to it registers a listener for both fire methods.
	 */
	public List<ListColumnCompareTypesSetListener> getListColumnCompareTypesSetListeners() {
		return listColumnCompareTypesSetListeners;
	}

	public void setListColumnCompareTypesSetListeners(
			List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners) {
		// The fire methods iterate this list, so it must not be null.
		this.listColumnCompareTypesSetListeners = listColumnCompareTypesSetListeners;
	}

	public IDataEntityProperty getSrcFieldProp() {
		return srcFieldProp;
	}

	void setSrcFieldProp(IDataEntityProperty srcFieldProp) {
		this.srcFieldProp = srcFieldProp;
	}

	/**
	 * Parsed once and cached: a blank order gives "NotOrder" and then SortType.NotOrder, but a
	 * later setOrder does not change the cached value. A non-blank order that is not an enum name
	 * makes valueOf throw IllegalArgumentException.
	 */
	public SortType getSortType() {
		if (sortType == null) {
			sortType = SortType.valueOf(this.getOrder());
		}

		return sortType;
	}

	/**
	 * 字段列排序属性
	 *
	 * @return 字段列排序属性，若为空则返回NotOrder
	 */
	@SimplePropertyAttribute
	public String getOrder() {
		if (StringUtils.isBlank(order)) {
			return SortType.NotOrder.name();
		} else {
			return order;
		}
	}

	public void setOrder(String order) {
		this.order = order;
	}

	private SortType sortType;

	private String order;

	/**
	 * 是否可以过滤排序
	 *
	 * @deprecated 请使用 {@link #isColumnOrder()} 和 {@link #isColumnFilter()}
	 */
	@Deprecated
	public boolean isColumnOrderAndFilter() {
		// True only when both flags are true, e.g. ordering on and filtering off gives false.
		return isColumnOrder() && isColumnFilter();
	}

	/**
	 * 设置是否可以过滤排序
	 *
	 * @deprecated 请使用 {@link #setColumnOrder(boolean)} 和 {@link #setColumnFilter(boolean)}
	 */
	@Deprecated
	public void setColumnOrderAndFilter(boolean columnOrderAndFilter) {
		// Besides storing the combined flag, it drives both individual flags, which are what the
		// rest of the class reads.
		this.columnOrderAndFilter = columnOrderAndFilter;

		setColumnFilter(columnOrderAndFilter);
		setColumnOrder(columnOrderAndFilter);
	}

	private boolean columnOrderAndFilter = true;

	/**
	 * 是否可以排序
	 */
	private boolean columnOrder = true;

	@SimplePropertyAttribute(name = "ColumnOrder")
	@DefaultValueAttribute("true")
	public boolean isColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(boolean columnOrder) {
		this.columnOrder = columnOrder;
	}

	/**
	 * 是否可以过滤
	 */
	private boolean columnFilter = true;

	@SimplePropertyAttribute(name = "ColumnFilter")
	@DefaultValueAttribute("true")
	public boolean isColumnFilter() {
		return columnFilter;
	}

	public void setColumnFilter(boolean columnFilter) {
		this.columnFilter = columnFilter;
	}

	@Override
	public Map<String, String> getColumnServiceContext() {
		// This column type supplies no service context.
		return null;
	}

	private boolean is_BlankFieldCanOrderAndFilter = false;

	@Override
	public boolean isBlankFieldCanOrderAndFilter() {
		return is_BlankFieldCanOrderAndFilter;
	}

	public void setBlankFieldCanOrderAndFilter(boolean isBlankFieldCanOrderAndFilter) {
		this.is_BlankFieldCanOrderAndFilter = isBlankFieldCanOrderAndFilter;
	}

	private SeqColumnType columnType;

	@Override
	public SeqColumnType getSeqColType() {
		// Cached like sortType; a blank seqColumnType resolves to SeqColumnType.NotSeq.
		if (columnType == null) {
			columnType = SeqColumnType.valueOf(this.getSeqColumnType());
		}

		return columnType;
	}

	/**
	 * 序号列类型
	 *
	 * @return 序号列类型，若为空则返回NotSeq
	 */
	@SimplePropertyAttribute
	public String getSeqColumnType() {
		if (StringUtils.isBlank(seqColumnType)) {
			return SeqColumnType.NotSeq.name();
		} else {
			return seqColumnType;
		}
	}

	public void setSeqColumnType(String seqColumnType) {
		this.seqColumnType = seqColumnType;
	}

	private String seqColumnType;

	private String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	private String fieldName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	private boolean is_Hyperlink;

	@SimplePropertyAttribute(name = "Hyperlink")
	public boolean isHyperlink() {
		return is_Hyperlink;
	}

	public void setHyperlink(boolean isHyperlink) {
		this.is_Hyperlink = isHyperlink;
	}

	private String listFieldKey; // 标识

	@Override
	@SimplePropertyAttribute
	public String getListFieldKey() {
		return listFieldKey;
	}

	@Override
	public void setListFieldKey(String strRealKey) {
		listFieldKey = strRealKey;
	}

	/**
	 * Looks up the field-to-compare-types map through the parent: the bill list context for a
	 * direct grid child, the group's own map for a grouped column, otherwise an empty map so the
	 * helper never receives null.
	 */
	private Map<String, List<CompareType>> getFieldCompareTypeMap() {
		Map<String, List<CompareType>> fieldCompareTypeMap;
		if (this.getParent() instanceof ListGridView) { // 此处可能取到ListColumnGroup,然后转型出错
			BillList billList = ((ListGridView) this.getParent()).getParent();
			fieldCompareTypeMap = billList.getContext().getFieldCompareTypeMap();
		} else if (this.getParent() instanceof ListColumnGroup) {
			ListColumnGroup listColumnGroup = (ListColumnGroup) this.getParent();
			fieldCompareTypeMap = listColumnGroup.getFieldCompareTypeMap();
		} else {
			fieldCompareTypeMap = new HashMap<>(0);
		}
		return fieldCompareTypeMap;
	}

	@Override
	public List<Map<String, Object>> getSortSetting(MainEntityType entityType) {
		// Capacity 1 because at most this single column is added.
		List<Map<String, Object>> sortSetting = new ArrayList<>(1);
		if (this.isColumnOrder()) {
			Map<String, Object> column = super.createColumn(entityType);
			// Adds the field key under "k", which createColumn does not add.
			column.put("k", this.getListFieldKey());

			FilterField filterField = FilterField.create(entityType, this.getListFieldKey());
			// Order matters: the defaults come first and fixColumnMeta runs last, so its sort and
			// filter overrides win over what initSeqFilterAndSort set.
			this.initSeqFilterAndSort(column);
			ListColumnCompareHelper.setColumnCompareOperators(filterField,
					column
					, this.getFieldCompareTypeMap(),
					this.getFieldName(),
					this::fireListColumnCompareTypesSetListenerByComboItems,
					this::fireListColumnCompareTypesSetListenerByCompareTypes,
					isListColumnBasedataFilter(entityType, filterField),
					this.getContext().getCanNotReadFields());


			this.fixColumnMeta(column, filterField);
			// The column is kept only if SORT is still true after fixColumnMeta; for example an
			// encrypted field gets SORT false and the method returns an empty list.
			if (column != null && (Boolean) column.get(SORT)) {
				sortSetting.add(column);
			}
		}
		return sortSetting;
	}

	/**
	 * Query entity types never use basedata filtering; other types defer to the bill parameter
	 * setting.
	 */
	private static boolean isListColumnBasedataFilter(MainEntityType entityType, FilterField filterField) {
		return !(entityType instanceof QueryEntityType)
				&& ListBillParameterLoader.isListColumnBasedataFilter(entityType.getName(), filterField);
	}

	@Override
	public Map<String, Object> createColumn(MainEntityType entityType) {
		// The hyperlink, tips and auto-wrap keys are only added when set, so the client sees them
		// as absent rather than false.
		Map<String, Object> column = super.createColumn(entityType);
		if (is_Hyperlink) {
			column.put("ln", true);
		}

		if (this.getCtlTips() != null) {
			column.put("tips", this.getCtlTips());
		}

		if (this.isAutoTextWrap()) {
			column.put("atw", this.isAutoTextWrap());
		}

		FilterField filterField = FilterField.create(entityType, this.getListFieldKey());
		this.initSeqFilterAndSort(column);

		// Compare operators are added here only when filtering is enabled, whereas getSortSetting
		// adds them whenever ordering is enabled.
		if (this.isColumnFilter()) {
			ListColumnCompareHelper
					.setColumnCompareOperators(filterField,
							column,
							this.getFieldCompareTypeMap(),
							this.getFieldName(),
							this::fireListColumnCompareTypesSetListenerByComboItems,
							this::fireListColumnCompareTypesSetListenerByCompareTypes,
							isListColumnBasedataFilter(entityType, filterField),
							this.getContext().getCanNotReadFields());
		}
		this.fixColumnMeta(column, filterField);

		return column;
	}

	/**
	 * Does nothing without a resolved filter field; otherwise sets editor and region values by
	 * property type, then applies privacy and encryption limits.
	 */
	private void fixColumnMeta(Map<String, Object> column, FilterField filterField) {
		if (filterField != null) {
			IDataEntityProperty fieldProp = filterField.getFieldProp();
			// Marks date-time, decimal and time columns with "isuf".
			if (fieldProp instanceof DateTimeProp || fieldProp instanceof DecimalProp || fieldProp instanceof TimeProp) {
				column.put("isuf", true);
			}

			//日期相关键值填充
			if (fieldProp instanceof DateTimeProp) {

				setDateTimeEditor(column, fieldProp);

			} else if (fieldProp instanceof DecimalProp) {
				column.put(USEREGION, ((DecimalProp) fieldProp).isUseRegion());
				setDecimalEditor(column, fieldProp);

			} else {
				// Properties other than date-time and decimal always get useregion false; the
				// date-time branch sets it itself unless the property is a DateProp.
				column.put(USEREGION, false);
			}

			// 列表页面的脱敏操作类型
			String operateType = "LIST";

			//列表脱敏控制
			IDataEntityProperty thisFieldProp = PrivacyCenterTools.isDesensitized(filterField, operateType);
			// For a desensitized field, sorting is always turned off. Filtering also goes off when
			// search on desensitized data is disabled, or when it is enabled but the strategy is
			// "DESENSITIZE".
			if (thisFieldProp != null) {
				// 获取这个脱敏字段设置的策略名称
				String strategy = PrivacyCenterUtils.getDesensitizeStrategy(thisFieldProp, operateType, null);
				// 判断表达式，用于判断脱敏字段能参与查询匹配
				boolean isSupportSearch = PrivacyDataCenterManager.getPermissionService().isSupportSearch();
				if (isSupportSearch) {
					boolean isDesensitizeStrategy = "DESENSITIZE".equals(strategy);
					column.put(SORT, false);
					if (isDesensitizeStrategy) {
						column.put(FILTER, !isDesensitizeStrategy);
						log.info("脱敏策略不符合查询条件，因此脱敏字段不能排序过滤, prop is {}", filterField.getFieldName());
					}
				} else {
					column.put(SORT, false);
					column.put(FILTER, false);
					log.info("脱敏字段支持查询未开启，因此脱敏字段不能排序过滤, prop is {}", filterField.getFieldName());
				}
			}

			// Encrypted fields cannot sort; they also lose filtering only when their source
			// property is a date-time property.
			if (filterField.isEncryptField()) {
				log.info("加密字段不能排序, prop is {}", filterField.getFieldName());
				column.put(SORT, false);

				if (filterField.getSrcFieldProp() instanceof DateTimeProp) {
					column.put(FILTER, false);
				}
			}

			// Adds a privacy entry to the editor; details can be shown only under the "CLICKVIEW"
			// strategy, so any other strategy gives canshowdetail false.
			if (thisFieldProp != null) {
				HashMap<String, Object> editor = (HashMap<String, Object>) column.get(EDITOR);
				String strategy = PrivacyCenterUtils.getDesensitizeStrategy(thisFieldProp, operateType, null);
				boolean canShowDetail = false;

				if ("CLICKVIEW".equals(strategy)) {
					canShowDetail = true;
				}
				Map<String, Object> map = new HashMap<>(3);
				map.put("isprivacy", true);
				map.put("canshowdetail", canShowDetail);
				editor.put("privacy", map);
			}
		}
	}

	private void initSeqFilterAndSort(Map<String, Object> column) {
		// The "fseq" column can never be sorted or filtered, whatever the column flags say.
		if ("fseq".equals(this.getFieldKey())) {
			column.put(SORT, false);
			column.put(FILTER, false);
		} else {
			column.put(SORT, this.isColumnOrder());
			column.put(FILTER, this.isColumnFilter());
		}
	}

	/**
	 * 数值属性的column元数据的editor补充赋值，整数与长整数属性除外。
	 */
	private void setDecimalEditor(Map<String, Object> column, IDataEntityProperty fieldProp) {
		// Compares exact classes, so only IntegerProp and LongProp themselves are skipped, not
		// their subclasses.
		if (fieldProp.getClass().equals(IntegerProp.class) || fieldProp.getClass().equals(LongProp.class)) {
			return;
		}
		HashMap<String, Object> editor = (HashMap<String, Object>) column.get(EDITOR);

		// Every other numeric field's editor gets "sc" 10 and "sz" true.
		editor.put("sc", 10);
		editor.put("sz", true);
	}

	/**
	 * 日期属性的column元数据的editor补充赋值。同时也要注意处理UseRegion相关，当然也有用到RegionType相关的（RegionType为日期时要考虑，此处进行特殊处理）
	 */
	private void setDateTimeEditor(Map<String, Object> column, IDataEntityProperty fieldProp) {
		HashMap<String, Object> editor = (HashMap<String, Object>) column.get(EDITOR);
		// The editor type starts as "datetime" and is downgraded to "date" below where applicable.
		editor.put("today", KDDateUtils.now());
		editor.put("type", "datetime");
		if (fieldProp instanceof DateProp) {

			editor.put("type", "date");
		} else {

			//尝试转换为原型属性后处理
			column.put(USEREGION, ((DateTimeProp) fieldProp).isUseRegion());

			// A region type of 1 makes a date-time field use the date editor too.
			if (((DateTimeProp) fieldProp).getRegionType() == 1) { // 以RegionType为日期时，同样按日期类型处理
				editor.put("type", "date");
			}
		}
	}

	/**
	 * 按比较符列表触发比较符设置监听
	 */
	private List<ListColumnCompareType> fireListColumnCompareTypesSetListenerByCompareTypes(List<ListColumnCompareType> listColumnCompareTypes) {
		// All listeners receive the same event object, in list order, and the result is whatever
		// compare-type list the event holds after the last listener; with no listeners the input
		// list comes back.
		ListColumnCompareTypesSetEvent listColumnCompareTypesSetEvent = new ListColumnCompareTypesSetEvent(this,
				listColumnCompareTypes, this.getListFieldKey());
		for (ListColumnCompareTypesSetListener listColumnCompareTypesSetListener : listColumnCompareTypesSetListeners) {
			listColumnCompareTypesSetListener.listColumnCompareTypesSet(listColumnCompareTypesSetEvent);
		}
		return listColumnCompareTypesSetEvent.getListColumnCompareTypes();
	}

	/**
	 * 调用比较符定制Listener
	 */
	private List<ValueMapItem> fireListColumnCompareTypesSetListenerByComboItems(List<ValueMapItem> comboItems) {
		// Same as the compare-type variant, but the event carries combo items, and the items it
		// holds after all listeners run are returned.
		ListColumnCompareTypesSetEvent listColumnCompareTypesSetEvent = new ListColumnCompareTypesSetEvent(this,
				this.getListFieldKey(), comboItems);
		for (ListColumnCompareTypesSetListener listColumnCompareTypesSetListener : listColumnCompareTypesSetListeners) {
			listColumnCompareTypesSetListener.listColumnCompareTypesSet(listColumnCompareTypesSetEvent);
		}
		return listColumnCompareTypesSetEvent.getComboItems();
	}

	protected String getBizType() {
		// Entity sequence columns are "long"; otherwise the client type comes from the source
		// property, and the result falls back to "text" when there is none or it is of another
		// kind.
		if (this.getSeqColType() == SeqColumnType.EntitySeq) {
			return "long";
		} else {

			if (srcFieldProp != null) {
				if (srcFieldProp instanceof FieldProp) {
					return ((FieldProp) srcFieldProp).getClientType();

				} else if (srcFieldProp instanceof IBasedataField) {
					return ((IBasedataField) srcFieldProp).getClientType(this.getFieldKey());
				}
			}
		}
		return "text";
	}

	@Override
	public String getFieldKey() {
		return this.listFieldKey;
	}

	@Override
	public void addFieldSet(Map<String, ListField> fieldSet, EntityType entityType, boolean withoutDetailEntry,final boolean isListShowParameter,
			boolean isLookUp) {
		// If the map already has a non-complex ListField for this key with a source property, its
		// values are reused and nothing new is added.
		String key = this.getFieldKey();
		ListField listField = fieldSet.get(this.getFieldKey());

		if (listField != null && !listField.isComplex() && listField.getSrcFieldProp() != null) {
			this.srcFieldProp = listField.getSrcFieldProp();
			this.setFieldName(listField.getFieldName());
			if (entityType instanceof QueryEntityType) {
				this.setHeaderField(true);
				this.setEntityName(entityType.getName());
			} else if (getSeqColType() == SeqColumnType.EntitySeq) {
				this.setHeaderField(true);
				this.setEntityName(entityType.getName());
			} else {
				// Header field means the source property's parent is not an entry type; the entity
				// name is that parent's name.
				this.setHeaderField(!(listField.getSrcFieldProp().getParent() instanceof EntryType));
				this.setEntityName(listField.getSrcFieldProp().getParent().getName());
			}
			return;
		} else {
			// Entity sequence columns need no field lookup; the list key doubles as the field
			// name.
			if (getSeqColType() == SeqColumnType.EntitySeq) {
				this.setHeaderField(true);
				this.setEntityName(entityType.getName());
				this.setFieldName(this.getListFieldKey());
			} else {
				// Requires entityType to be a MainEntityType; an unknown key raises a
				// field-not-exists business exception carrying the key.
				FilterField filterField = FilterField.create((MainEntityType) entityType,
						this.getListFieldKey());
				if (filterField == null) {
					throw new KDBizException(
							BosErrorCode.fieldNotExist,
							entityType.getName(),
							String.format(ResManager.loadKDString(
									"%1$s，错误代码: %2$s","FilterColumn_1","bos-form-core",new Object[0]),this.getListFieldKey(),"FIELDNOTEXISTS000020")
							);
				}

				this.srcFieldProp = filterField.getSrcFieldProp();
				this.setFieldName(filterField.getFullFieldName());

				if (entityType instanceof QueryEntityType) {
					this.setHeaderField(true);
					this.setEntityName(entityType.getName());
				} else {
					this.setHeaderField(!(srcFieldProp.getParent() instanceof EntryType));
					this.setEntityName(srcFieldProp.getParent().getName());
				}
			}
		}

		// 若设置了无分录属性,分录字段可以满足条件,则不设置ListField
		if (withoutDetailEntry && srcFieldProp != null && srcFieldProp.getParent() instanceof EntryType) {
			return;
		}

		// Replaces any existing entry under this key, for example a complex field found above.
		ListField field = new ListField(key);
		// Visibility is the opposite of the hidden check for the current show parameters and
		// lookup mode.
		field.setVisible(!isListColumnHidden(entityType, isListShowParameter, isLookUp));
		field.setEntityName(this.getEntityName());
		field.setClient(true);
		field.setSeq(this.getSeqColType() == SeqColumnType.EntitySeq);
		field.setFieldName(fieldName);
		field.setSrcFieldProp(srcFieldProp);
		field.setSortType(getSortType());
		field.setHeader(getCaption());
		fieldSet.put(key, field);

		// An item-class field needs its type field in the set; the type field is added if absent
		// and then linked as the control field.
		if (srcFieldProp instanceof ItemClassProp) {
			ItemClassProp prop = (ItemClassProp) srcFieldProp;
			String itemTypeKey = prop.getTypePropName();
			if (StringUtils.isNotBlank(itemTypeKey)) {
				if (!fieldSet.containsKey(itemTypeKey)) {
					FilterField itemTypeFld = FilterField.create((MainEntityType) entityType, itemTypeKey);
					addControlField(fieldSet, itemTypeFld.getSrcFieldProp(), itemTypeKey,
							itemTypeFld.getFullFieldName());
				}

				ListField controlField = fieldSet.get(itemTypeKey);
				field.setControlField(controlField);
			}
		}
	}

	@SdkInternal
	protected void addControlField(Map<String, ListField> fieldSet, IDataEntityProperty srcFieldProp, String typePropName, String ormFieldName) {
		ListField field = new ListField(typePropName);
		field.setEntityName(srcFieldProp.getParent().getName());
		field.setFieldName(ormFieldName);
		field.setSrcFieldProp(srcFieldProp);
		fieldSet.put(field.getKey(), field);
	}

	@Override
	public String toString() {
		return this.listFieldKey;
	}

	/**
	 * 不可读字段判断；
	 */
	public boolean isCanNotRead(FieldControlRule fieldControlRule) {
		// Checks only the first dotted segment, e.g. "customer.name" is looked up as "customer".
		return fieldControlRule.getCanNotReadFields().contains(this.getListFieldKey().split("\\.")[0]);
	}

	/**
	 * 字段tips值，悬浮时显示
	 *
	 * @return tips值
	 */
	@ComplexPropertyAttribute
	public Tips getCtlTips() {
		return ctlTips;
	}

	/**
	 * 字段tips值,悬浮时显示
	 *
	 * @param ctlTips
	 */
	public void setCtlTips(Tips ctlTips) {
		// Null is ignored, so the current tips are kept.
		if (ctlTips != null) {
			this.ctlTips = ctlTips;
		}
	}

	/**
	 * 列表列的文本是否自动换行
	 *
	 * @return autoTextWrap
	 */
	@SimplePropertyAttribute(name = "AutoTextWrap")
	public boolean isAutoTextWrap() {
		return autoTextWrap;
	}

	/**
	 * 列表列的文本是否自动换行
	 *
	 * @param autoTextWrap
	 */
	public void setAutoTextWrap(boolean autoTextWrap) {
		this.autoTextWrap = autoTextWrap;
	}
}
