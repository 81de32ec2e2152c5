/*
 * Keeps a grid's column-header filter state. `parse` takes the filter rows for one column and runs
 * the row-filter listeners, whose results replace that column's entry in the per-field listener
 * filter map. It then merges the rows into the condition stored base64-serialized in `GridState`.
 * `builderHeaderQFilters`, exposed through `getBuilderHeaderQFilters`, later turns that stored
 * condition into `QFilter`s. Columns that have a `ListColumnMeta` go through the column compare
 * service, and all other fields go through `FilterBuilder`. The result is serialized back into the
 * state, and field-permission details are returned. It relies on `currentFieldName`, `isReset` and
 * `newFilter` set by `parse`, so `parse` must run first. `getRowSortInfo` builds an order-by
 * string for a column independently.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterObject;
import kd.bos.entity.filter.LogicOperate;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.list.column.CompareSearchValue;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.list.events.ListColumnFilter;
import kd.bos.list.events.ListColumnFilterCollection;
import kd.bos.list.events.ListRowFilterEvent;
import kd.bos.orm.query.QFilter;

@SuppressWarnings("unchecked")
class BillListHeaderFilterParser {
	public static final String ID = "Id";
	/**
	 * Keys of each filter row map; every value is a list, and for field name and compare only the
	 * first element is read.
	 */
	private static final String FIELD_NAME = "FieldName";
	private static final String VALUE = "Value";
	private static final String LOGIC = "Logic";
	private static final String RIGHT = "Right";
	private static final String COMPARE = "Compare";
	/**
	 * Per-field filter collections produced by row-filter listeners; `parse` replaces this with a
	 * new map.
	 */
	private Map<String, ListColumnFilterCollection> appendingListColumnFilters;
	/**
	 * Stored condition plus the current rows, holding at most one row per field name after
	 * `addOrDeleteCurrentFilter`.
	 */
	private List<Map<String,List<Object>>> newFilter;
	private BiFunction<List<IListColumn>,Map<String, FilterField>, HeaderFilterParameter> builderHeaderQFilters;
	/**
	 * True when a `parse` call finds that the first incoming row has no values, meaning the
	 * column's filter is being cleared.
	 */
	private boolean isReset = false;
	private String currentFieldName;
	private AbstractGrid.GridState state;
	private List<Consumer<ListRowFilterEvent>> listRowFilterListeners;
	private MainEntityType entityType;
	private Map<String, List<CompareType>> fieldCompareTypeMap;
	private Map<String, ExtendedFlexDimensions> extendedFlexDimensionsList;
	private Map<String, String> fieldKeyMap;
	private String bizAppId;
	private Long orgId;

	BillListHeaderFilterParser(Map<String, ListColumnFilterCollection> appendingListColumnFilters,
							   AbstractGrid.GridState state, List<Consumer<ListRowFilterEvent>> listRowFilterListeners,
							   MainEntityType entityType, Map<String, List<CompareType>> fieldCompareTypeMap,
							   Map<String, String> fieldKeyMap, String bizAppId, Long orgId) {
		// Delegates with an empty flex-dimension map, so `getRowSortInfo` resolves no flex filter
		// fields.
		this(appendingListColumnFilters,state,listRowFilterListeners,entityType,fieldCompareTypeMap,fieldKeyMap,new HashMap(),bizAppId,orgId);
	}

	BillListHeaderFilterParser(Map<String, ListColumnFilterCollection> appendingListColumnFilters,
							   AbstractGrid.GridState state, List<Consumer<ListRowFilterEvent>> listRowFilterListeners,
							   MainEntityType entityType, Map<String, List<CompareType>> fieldCompareTypeMap,
							   Map<String, String> fieldKeyMap, Map<String, ExtendedFlexDimensions> extendedFlexDimensionsList,
							   String bizAppId, Long orgId) {
		this.appendingListColumnFilters = appendingListColumnFilters;
		this.state = state;
		this.listRowFilterListeners = listRowFilterListeners;
		this.entityType = entityType;
		this.fieldCompareTypeMap = fieldCompareTypeMap;
		this.fieldKeyMap = fieldKeyMap;
		this.extendedFlexDimensionsList = extendedFlexDimensionsList;
		// Stored as a method reference so callers can run the private builder after `parse`.
		this.builderHeaderQFilters = this::builderHeaderQFilters;
		this.bizAppId = bizAppId;
		this.orgId = orgId;
	}

	BiFunction<List<IListColumn>,Map<String, FilterField>, HeaderFilterParameter> getBuilderHeaderQFilters() {
		return builderHeaderQFilters;
	}

	Map<String, ListColumnFilterCollection> parse(List<Map<String, List<Object>>> filter) {
		// Only the first row decides a reset, and `filter` must be non-empty or `get(0)` throws.
		if (filter.get(0).get(VALUE).isEmpty()) {
			isReset = true;
		}

		currentFieldName = filter.get(0).get(FIELD_NAME).get(0).toString();
		// Listeners run before the stored condition is merged; their filters replace the field map,
		// which is also returned.
		appendingListColumnFilters = callListRowFilterListener(filter);
        newFilter = new ArrayList<>();
		if (state.getOldCondition() != null) {
			// The previously stored rows replace the empty list, so the merge below starts from
			// them.
			newFilter = (List<Map<String , List<Object>>>) SerializationUtils.deSerializeFromBase64(state.getOldCondition());
		}
		addOrDeleteCurrentFilter(filter);
		// An empty merged condition clears the stored one instead of saving an empty list.
		if(!newFilter.isEmpty()){
			state.setOldCondition(SerializationUtils.serializeToBase64(newFilter));
		}else{
			state.setOldCondition(null);
		}
        return appendingListColumnFilters;
    }

    /**
     * For a plain column with `sortName` "asc" the result is "<full field name> asc,id desc".
     * Item-class columns sort by the type field, then the id field, then "id desc".
     */
    String getRowSortInfo(String columnName, String sortName) {
		Map<String, FilterField> flexFilterFields = new HashMap<>(16);
		// Flex filter fields from all dimensions are merged, and a later key overwrites an earlier
		// one.
		for (Map.Entry<String, ExtendedFlexDimensions> extendedFlexDimensionsEntry : extendedFlexDimensionsList.entrySet()) {
			flexFilterFields.putAll(extendedFlexDimensionsEntry.getValue().getFilterFields());
		}

		HeaderFieldNameConverter headerFieldNameConverter = new HeaderFieldNameConverter(fieldKeyMap, this.entityType);
		FilterField columnFilterField = headerFieldNameConverter.getColumnFilterField(columnName, flexFilterFields);
		columnName = columnFilterField.getFullFieldName();
		StringBuilder sb = new StringBuilder();
		if (columnFilterField.getLatestParent() instanceof ItemClassProp) {
			ItemClassProp itemClassProp = (ItemClassProp) columnFilterField.getLatestParent();
			// Stays empty when neither the source property nor `refProp1` is an `ItemClassProp`,
			// and then an empty string is returned.
			String typeName = "";
			if (columnFilterField.getSrcFieldProp() instanceof ItemClassProp) {
				typeName = itemClassProp.getTypePropName();
			} else {
				if (columnFilterField.getRefProp1() instanceof ItemClassProp) {
					typeName = columnFilterField.getSrcFieldKey() + "." + itemClassProp.getTypePropName();
				}
			}
			if (StringUtils.isNotBlank(typeName)) {
				FilterField typeFilterField = headerFieldNameConverter.getColumnFilterField(typeName, flexFilterFields);
				sb.append(typeFilterField.getFullFieldName())
						.append(" ").append(sortName);
				FilterField idFilterField = columnFilterField.convertToId();
				sb.append(",")
						.append(idFilterField.getFullFieldName())
						.append(" ").append(sortName)
						.append(",id desc");
			}
		} else {
			sb.append(columnName)
					.append(" ").append(sortName)
					.append(",id desc");
		}
		return sb.toString();
	}

	private Map<String, ListColumnFilterCollection> callListRowFilterListener(List<Map<String, List<Object>>> filter) {

		// A copy is modified and returned, and `parse` assigns it back to the field.
		Map<String, ListColumnFilterCollection> appendingListColumnFilters = new HashMap<>(this.appendingListColumnFilters);
		if (!isReset) {
			CompareTypeEnum foundCompareTypeEnum = null;
			// Linear search for the compare id in the first row, leaving null when no enum id
			// matches.
			for (CompareTypeEnum compareTypeEnum : CompareTypeEnum.values()) {
				if (filter.get(0).get(COMPARE).get(0).toString().equals(compareTypeEnum.getId())) {
					foundCompareTypeEnum = compareTypeEnum;
					break;
				}
			}
			// Not reached when the first row's value list is empty, so `get(0)` has an element
			// here.
			String value = filter.get(0).get(VALUE).get(0).toString();
			List<String> values = new ArrayList(filter.get(0).get(VALUE).size());
			for (Object o : filter.get(0).get(VALUE)) {
				values.add(o.toString());
			}
			ListRowFilterEvent listRowFilterEvent = doCallListRowFilterListener(currentFieldName, foundCompareTypeEnum, value, values, filter.get(0).get(ID));
			// The listeners' collection replaces any earlier entry for this field.
			appendingListColumnFilters.put(currentFieldName, listRowFilterEvent.getListColumnFilterCollection());
			return appendingListColumnFilters;
		}

		// On reset, listeners still run with null compare and value and empty lists, but their
		// result is discarded and the field's entry is removed.
		doCallListRowFilterListener(currentFieldName, null, null, new ArrayList<>(0), new ArrayList<>(0));
		appendingListColumnFilters.remove(currentFieldName);
		return appendingListColumnFilters;
	}

	private ListRowFilterEvent doCallListRowFilterListener(String currentFieldName, CompareTypeEnum foundCompareTypeEnum, String value, List<String> values, List<Object> ids) {
		// One event carries a single `ListColumnFilter`, and listeners fill its filter collection.
		ListRowFilterEvent listRowFilterEvent = new ListRowFilterEvent(this, new ListColumnFilter(currentFieldName, foundCompareTypeEnum, value, values, ids));
		for (Consumer<ListRowFilterEvent> listRowFilterListener : listRowFilterListeners) {
			listRowFilterListener.accept(listRowFilterEvent);
		}
		return listRowFilterEvent;
	}

	/**
	 * Each incoming row first drops every stored row with the same field name, then is added
	 * unless resetting. For example, stored [amount, date] plus incoming [amount] gives [date,
	 * amount], while a reset gives [date].
	 */
	private void addOrDeleteCurrentFilter(List<Map<String, List<Object>>> filter) {
		for (Map<String, List<Object>> map : filter) {
			String fieldName = map.get(FIELD_NAME).get(0).toString();
			for (Iterator<Map<String, List<Object>>> iterator = newFilter.iterator(); iterator.hasNext(); ) {
				Map<String, List<Object>> newMap = iterator.next();
				String oldFieldName = newMap.get(FIELD_NAME).get(0).toString();
				if(fieldName.equals(oldFieldName)){
					iterator.remove();
				}
			}
			if (!isReset) {
				newFilter.add(map);
			}
		}
	}

	/**
	 * Keyed by first field name, and a later row with the same name overwrites an earlier one.
	 */
	private Map<String, Map<String, List<Object>>> convertNewFitlerToMap(){
		Map<String, Map<String, List<Object>>> map = new HashMap<>(newFilter.size());
		for (Map<String, List<Object>> stringListMap : newFilter) {
			map.put(stringListMap.get(FIELD_NAME).get(0).toString(), stringListMap);
		}
		return map;
	}

	/**
	 * Splits the stored rows into service columns, which are shown columns whose class has a
	 * `ListColumnMeta`, and normal fields, which are everything else including unshown fields.
	 * `headerFilterParameter` stays null unless normal filters exist or a non-service column is
	 * reset.
	 */
	private HeaderFilterParameter builderHeaderQFilters(List<IListColumn> showListColumns,Map<String, FilterField> flexFilterFields) {
		HeaderFilterParameter headerFilterParameter = null;
		int size = newFilter.size();
		List<QFilter> filters = new ArrayList<>(size);
		Set<String> selectFieldsWithNotCompare = new HashSet<>();
		Set<String> selectFields = new HashSet<>();
		Map<String, Map<String, List<Object>>> filterMap = convertNewFitlerToMap();
		Map<String, Map<String, List<Object>>> normalfilterMap = new HashMap<>(size);
		Map<String, Map<String, List<Object>>> servicefilterMap = new HashMap<>(size);
		Map<String, ColumnServiceContext> listColumnMetaMap = new HashMap<>(size);
		for (IListColumn showListColumn : showListColumns) {
			String key = ((Control) showListColumn).getKey();
			Map<String, List<Object>> stringListMap = filterMap.get(key);
			// Shown columns without a stored row are skipped, except the column being cleared in a
			// reset, which must still be recorded for the check at 385.
			if (stringListMap==null && (!isReset || !currentFieldName.equals(key))) {
				continue;
			}
			// Column meta is looked up by the column class's simple name.
			ListColumnMeta listColumnMeta = ColumnMetaFactory.getListColumnMeta(showListColumn.getClass().getSimpleName());
			if (listColumnMeta != null) {
				if (stringListMap!=null) {
					servicefilterMap.put(key, stringListMap);
				}
				listColumnMetaMap.put(key,new ColumnServiceContext(listColumnMeta,showListColumn.getColumnServiceContext()));
			}
		}

		for (Map.Entry<String, Map<String, List<Object>>> stringMapEntry : filterMap.entrySet()) {
			if (!listColumnMetaMap.containsKey(stringMapEntry.getKey())){
				normalfilterMap.put(stringMapEntry.getKey(), stringMapEntry.getValue());
			}
		}

		HeaderFieldNameConverter headerFieldNameConverter = new HeaderFieldNameConverter(this.fieldKeyMap, this.entityType);
		if (!newFilter.isEmpty()) {
			if ((!servicefilterMap.isEmpty())) {
				for (Map.Entry<String, Map<String, List<Object>>> servicefilterentry : servicefilterMap.entrySet()) {
					Map<String, List<Object>> servicefilter = servicefilterentry.getValue();
					// Each value is passed as a string, with the compare taken from the first
					// `COMPARE` element; a null `QFilter` from the service adds nothing.
					List<Object> valueList = servicefilter.get(VALUE);
					List<String> values = new ArrayList<>(valueList.size());
					valueList.forEach(c -> values.add(c.toString()));
					ColumnServiceContext columnServiceContext = listColumnMetaMap.get(servicefilterentry.getKey());
					CompareSearchValue compareSearchValue = new CompareSearchValue(columnServiceContext.getListColumnMeta(), entityType.getName(), servicefilter.get(COMPARE).get(0).toString(), values);
					compareSearchValue.setParaMap(columnServiceContext.getParaMap());
					QFilter qfilter = ListColumnCompareServiceHelper.search(compareSearchValue);
					if (qfilter != null) {
						filters.add(qfilter);
					}
				}
			}
			if (!normalfilterMap.isEmpty()) {
				FilterObject filterObject = new FilterObject(entityType);
				List<Map<String, List<Object>>> mergeFilters = new ArrayList<>();
				for (Map<String, List<Object>> map : normalfilterMap.values()) {
					// `mergeFilters` is shared across these calls, so later rows are appended
					// after earlier ones and their bracket groups.
					appendPluginFilter(mergeFilters, filterObject, map, flexFilterFields,headerFieldNameConverter);
				}
				FilterBuilder filterBuilder = new FilterBuilder(entityType, filterObject);
				filterBuilder.setFieldCompareTypeMap(fieldCompareTypeMap);
				filterBuilder.setSchemeSetting(mergeFilters, true);
				filterBuilder.buildFilter();
				selectFields.addAll(filterObject.getSelectFields());
				selectFieldsWithNotCompare.addAll(filterObject.getSelectFieldsWithNotCompare());
				// Permission is checked over the select fields gathered from the normal filters
				// only.
				CheckFilterPermissionResult checkFilterPermissionResult = checkFilterPermission(new ArrayList<>(selectFields));
				Set<String> cannotReadFilterNames = getCannotReadFilterNames(showListColumns,checkFilterPermissionResult);
				headerFilterParameter = new HeaderFilterParameter(selectFields,selectFieldsWithNotCompare,checkFilterPermissionResult,cannotReadFilterNames);
				if (filterBuilder.getQFilter() !=null) {
					filters.add(filterBuilder.getQFilter());
				}
			}
		}
		// Resetting a non-service column removes its resolved field name from the select sets and
		// recomputes the permission result without it.
		if (isReset && listColumnMetaMap.get(currentFieldName) == null) {
		  String realFilterName = headerFieldNameConverter.getRealFilterName(currentFieldName, flexFilterFields);
		  selectFieldsWithNotCompare.remove(realFilterName);
		  selectFields.remove(realFilterName);
		  CheckFilterPermissionResult checkFilterPermissionResult = checkFilterPermission(new ArrayList<>(selectFields));
		  Set<String> cannotReadFilterNames = getCannotReadFilterNames(showListColumns,checkFilterPermissionResult);
		  headerFilterParameter = new HeaderFilterParameter(selectFields,selectFieldsWithNotCompare,checkFilterPermissionResult,cannotReadFilterNames);
		}

		// The combined filters are stored serialized, or cleared when none were built.
		if (!filters.isEmpty()) {
			state.setColumnQFilter(SerializationUtils.serializeToBase64(filters)) ;
		} else {
			state.setColumnQFilter(null);
		}
		return headerFilterParameter;
	}

	/**
	 * Maps each shown column's list field key to its caption and returns captions only for
	 * unpermitted fields that match a shown column. When field permission is granted, the set is
	 * empty.
	 */
	private static Set<String> getCannotReadFilterNames(List<IListColumn> showListColumns, CheckFilterPermissionResult checkFilterPermissionResult){
		Set<String> finalNames = new HashSet<>(16);
		if (!checkFilterPermissionResult.isHasFieldPermission()){
			Map<String,LocaleString> nameMap = new HashMap<>(16);
			for (IListColumn listColumn : showListColumns) {
				if (StringUtils.isNotBlank(listColumn.getListFieldKey())) {
					nameMap.put(listColumn.getListFieldKey(), listColumn.getCaption());
				}
			}
			for (String filterName : checkFilterPermissionResult.getHasNotFieldPermissionFields()) {
				LocaleString name = nameMap.get(filterName);
				if (name != null && name.toString() != null) {
					finalNames.add(name.toString());
				}
			}
		}
		return finalNames;
	}

	private CheckFilterPermissionResult checkFilterPermission(List<String> filterNames) {
		return ListPermissionService.checkFilterPermission(filterNames,this.bizAppId, this.entityType, this.orgId);
	}

	private void appendPluginFilter(List<Map<String, List<Object>>> mergeFilters, FilterObject filterObject, Map<String, List<Object>> map, Map<String, FilterField> filterFields , HeaderFieldNameConverter headerFieldNameConverter) {
		String orgFieldName = map.get(FIELD_NAME).get(0).toString();
		String newFieldName = headerFieldNameConverter.getRealFilterName(orgFieldName, filterFields);
		List<Object> fieldNameList = new ArrayList<>();
		fieldNameList.add(newFieldName);
		FilterField thisFilterField = EnhancedFilterField.getOrCreateFilterField(this.entityType, newFieldName, filterFields);
		ListColumnFilterCollection listColumnFilterCollection = appendingListColumnFilters.get(orgFieldName);
		Map<String, List<Object>> fMap = new HashMap<>();
		fMap.put(FIELD_NAME, fieldNameList);
		List<Object> values = map.get(VALUE);
		fMap.put(VALUE, values);
		List<Object> ids = map.get(ID);
		// With more than one id or value, such as values [A, B], the row's compare is replaced by
		// the field's default multi-value compare; this is skipped when the field cannot be
		// resolved.
		if (thisFilterField != null && ((ids != null && ids.size() > 1) || (values != null && values.size() > 1))) {
			List<Object> compareList = new ArrayList<>();
			compareList.add(thisFilterField.getDefaultMultiCompareTypeId());
			fMap.put(COMPARE, compareList);
		} else {
			fMap.put(COMPARE, map.get(COMPARE));
		}
		fMap.put(ID, ids);
		mergeFilters.add(fMap);

		// When listener filters exist for the field, the header row opens "(" with OR and the last
		// listener row closes ")" with AND. The result is (header OR listener rows) AND the next
		// row. The listener's own row maps are changed in place.
		if (isListColumnFilterCollectionEmpty(listColumnFilterCollection)) {
			List<Object> leftList = new ArrayList<>(1);
			List<Object> rightList = new ArrayList<>(1);
			List<Object> logicList = new ArrayList<>(1);

			leftList.add("(");
			logicList.add(Integer.valueOf(LogicOperate.OR.getValue()));

			fMap.put("Left", leftList);
			fMap.put(LOGIC, logicList);

			List<Object> lastRowLogicList = new ArrayList<>();
			lastRowLogicList.add(Integer.valueOf(LogicOperate.AND.getValue()));

			rightList.add(")");

			List<Map<String, List<Object>>> listColumnListMapFilters = listColumnFilterCollection.getListColumnListMapFilters();
			// Assumes the listener's map filters and column filters have the same length, with the
			// last map row matching the last filter.
			int index = listColumnFilterCollection.getlistColumnFilters().size() - 1;
			listColumnListMapFilters.get(index).put(RIGHT, rightList);
			listColumnListMapFilters.get(index).put(LOGIC, lastRowLogicList);
			mergeFilters.addAll(listColumnListMapFilters);
		}

		// Walks the whole accumulated `mergeFilters` on each call, so fields from earlier calls
		// are added to the `FilterObject` again.
		for (Map<String, List<Object>> mergeFilter : mergeFilters) {
			FilterField filterField = EnhancedFilterField.getOrCreateFilterField(this.entityType, mergeFilter.get(FIELD_NAME).get(0).toString(), filterFields);
			if (filterField != null) {
				filterObject.addField(filterField);
			}
		}
	}

	private boolean isListColumnFilterCollectionEmpty(ListColumnFilterCollection listColumnFilterCollection){
		// True only when the collection is non-null and holds at least one filter.
		return listColumnFilterCollection != null && (!listColumnFilterCollection.getlistColumnFilters().isEmpty());
	}
}
