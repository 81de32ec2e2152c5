/*
 * Collects the filter columns of a filter grid and prepares them for the client: it finds which
 * fields depend on others, hides columns that must not be shown, builds column configs and default
 * filter values, and passes the entity type, context and view down to each column. The flattened
 * column list is built from the child controls the first time it is read and then cached, so later
 * steps work on that same list. The dependency map is filled by setDependFieldMap, and its reverse
 * index is built from it on first read. setEntityType must be called before the dependency map is
 * filled, because the bill parameters are looked up by the entity name.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ControlContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.ParameterReader;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

@SdkPublic
public abstract class AbstractFilterGridView extends Container implements IFilterGridView {

	private static final Log log = LogFactory.getLog(AbstractFilterGridView.class);

	/**
	 * Flattened, de-duplicated columns from all child FilterColumn controls; null until
	 * getFilterColumns first builds it.
	 */
	protected List<FilterColumn> filterColumns;

	/**
	 * Maps a column's field name to the fields it depends on; a column that already has an entry
	 * is left unchanged when the map is filled again.
	 */
	Map<String, List<DependField>> dependFieldMap = new HashMap(16);

	Map<String, List<DependField>> getDependFieldMap() {
		return dependFieldMap;
	}

	void setDependFieldMap(Map<String, List<DependField>> dependFieldMap) {
		this.dependFieldMap = dependFieldMap;
	}
	/**
	 * Listeners added here are kept in order; setSetFilterListeners swaps in the caller's list as
	 * is.
	 */
	private List<Consumer<SetFilterEvent>> setFilterListeners = new ArrayList<Consumer<SetFilterEvent>>();

	private MainEntityType entityType;

	ControlContext context;

	private int visible;

	/**
	 * Reverse of dependFieldMap (depended-on field name to the field names that depend on it),
	 * built lazily and cached.
	 */
	private Map<String, Set<String>> beDependFieldNameMap;
	/**
	 * Defaults to false, so when the bill parameter is present, org control stays off unless
	 * setBaseDataControl(true) was called first.
	 */
	private boolean baseDataControl;
	public void addSetFilterListeners(Consumer<SetFilterEvent> setFilterListener) {
		setFilterListeners.add(setFilterListener);
	}

	public List<Consumer<SetFilterEvent>> getSetFilterListeners() {
		return setFilterListeners;
	}

	public void setSetFilterListeners(List<Consumer<SetFilterEvent>> setFilterListeners) {
		this.setFilterListeners = setFilterListeners;
	}

	public MainEntityType getEntityType() {
		return this.entityType;
	}

	@SdkInternal
	public void setEntityType(MainEntityType entityType) {
		this.entityType = entityType;
	}

	public ControlContext getContext() {
		return this.context;
	}

	@SdkInternal
	public void setContext(ControlContext context) {
		this.context = context;
	}

	@SimplePropertyAttribute
	public int getVisible() {
		return this.visible;
	}

	@Override
	@SdkInternal
	public void setVisible(int visible) {
		this.visible = visible;
	}

	protected void createChildClientConfigs(Map<String, Object> map) {
	}

	void setDependFieldMap() {
		setDependFieldMap(getFilterColumns());
	}
	
	/**
	 * Built only on the first call, so entries added to dependFieldMap later are not reflected.
	 * Example: if "dept" depends on "org" and "user" depends on "org", the result maps "org" to
	 * {"dept", "user"}. Entries whose depend field name is null are skipped.
	 */
	Map<String, Set<String>> getBeDependFieldNameMap() {
		if (this.beDependFieldNameMap == null) {
			this.beDependFieldNameMap = new HashMap(16);
			for (Map.Entry<String, List<DependField>> entry : dependFieldMap.entrySet()) {
				for (DependField dependField : entry.getValue()) {
					if (dependField.getDependFieldName() != null) {
						Set<String> depentFieldSet = (Set)this.beDependFieldNameMap.get(dependField.getDependFieldName());
						if (depentFieldSet == null)
							depentFieldSet = new HashSet<String>(16);
						depentFieldSet.add(entry.getKey());
						this.beDependFieldNameMap.put(dependField.getDependFieldName(), depentFieldSet);
					} 
				} 
			} 
		} 
		return this.beDependFieldNameMap;
	}

	/**
	 * Only entity base-data columns are handled. For each one, a depend field it declares itself
	 * is used first; only when it has none and base-data control is on are its org depend fields
	 * added, using the org columns grouped by field prefix.
	 */
	void setDependFieldMap(List<FilterColumn> filterColumnsList) {
		Map<String, List<String>> orgFieldColumnsMap = getOrgFieldColumnsMap(filterColumnsList);
		// Needs the entity type to be set; a missing entity type here ends in a
		// NullPointerException.
		Map<String, Object> billParam = ParameterReader.loadBillParameterObjectFromCache(getEntityType().getName());
		boolean baseDataControl = isBaseDataControl(billParam);
		for (FilterColumn filterColumn : filterColumnsList) {
			if (filterColumn.isEntityField() && filterColumn.isBaseDataProp()) {
				filterColumn.setBaseDataControl(baseDataControl);
				List<DependField> dependFields = this.dependFieldMap.get(filterColumn.getFieldName());
				if (dependFields == null) {
					if (filterColumn instanceof CommonBaseDataFilterColumn) {
						DependField dependField = ((CommonBaseDataFilterColumn)filterColumn).getDependField();
						if (dependField != null) {
							dependFields = new ArrayList<>(10);
							dependFields.add(dependField);
							this.dependFieldMap.put(filterColumn.getFieldName(), dependFields);
						} 
					} 
					if (dependFields == null && (baseDataControl)) {
						filterColumn.setOrgFieldColumnsMap(orgFieldColumnsMap);
						appendFilterColumnOrgDependField(filterColumn);
					} 
				} 
			} 
		} 
	}

	void setBaseDataControl(boolean baseDataControl) {
		this.baseDataControl = baseDataControl;
	}

	/**
	 * Returns true when the bill has no parameters or no "listfilterbasedatacontrol" entry.
	 * Otherwise both the parameter text and the baseDataControl field must be true, e.g. "true"
	 * with the field left at false gives false.
	 */
	private boolean isBaseDataControl(Map<String, Object> billParam) {
		if (billParam != null) {
			Object isBaseDataControl = billParam.get("listfilterbasedatacontrol");
			if (isBaseDataControl != null) {
				return this.baseDataControl && Boolean.parseBoolean(isBaseDataControl.toString());
			}
		} 
		return true;
	}

	/**
	 * Each org depend field is stored as a new single-element list under the same field name, so
	 * after the loop the map holds the last one.
	 */
	private void appendFilterColumnOrgDependField(FilterColumn filterColumn) {
		List<DependField> orgDependFields = filterColumn.getOrgDependField();
		for (DependField orgDependField : orgDependFields) {
			List<DependField> dependFields = new ArrayList<>(10);
			dependFields.add(orgDependField);
			this.dependFieldMap.put(filterColumn.getFieldName(), dependFields);
		} 
	}

	/**
	 * Groups the field names of org columns by the part before the first dot.
	 */
	private Map<String, List<String>> getOrgFieldColumnsMap(List<FilterColumn> filterColumnsList) {
		Map<String, List<String>> orgFieldColumnsMap = new HashMap<>(16);
		for (FilterColumn filterColumn : filterColumnsList) {
			if (filterColumn.isEntityOrgField()) {
				// For example "org.number" and "org.name" both go under "org", giving "org" ->
				// ["org.number", "org.name"].
				String preFieldName = filterColumn.getFieldName().split("\\.")[0];
				List<String> orgFieldColumns = orgFieldColumnsMap.get(preFieldName);
				if (orgFieldColumns == null)
					orgFieldColumns = new ArrayList<>(10);
				orgFieldColumns.add(filterColumn.getFieldName());
				orgFieldColumnsMap.put(preFieldName, orgFieldColumns);
			} 
		} 
		return orgFieldColumnsMap;
	}

	/**
	 * Static variant for callers that have only a column list: skips hidden-org and blank columns,
	 * stamps the entity type and returns one config map per column; null input gives an empty
	 * list.
	 */
	@SdkInternal
	public static List<Map<String, Object>> createFilterColumns(List<FilterColumn> filterColumns, MainEntityType entityType) {
		List<Map<String, Object>> cols = new ArrayList<>();
		if (filterColumns != null) {
			for (FilterColumn filterColumn : filterColumns) {
				if (!filterColumn.isNeedHideOrg()) {
					if (filterColumn.isBlackField())
						continue;
					filterColumn.setEntityType(entityType);
					cols.add(filterColumn.createColumn());
				} 
			} 
		}
		return cols;
	}

	/**
	 * Hook that always returns false here; subclasses may override.
	 */
	boolean skip(FilterColumn filterColumn) {
		return false;
	}

	/**
	 * Hook returning the list unchanged here; subclasses may narrow or reorder the visible
	 * columns.
	 */
	List<FilterColumn> filterAndSort(List<FilterColumn> filterColumns) {
		return filterColumns;
	}

	/**
	 * Drops hidden-org columns, blank columns, and columns whose filter field is masked without
	 * search support or is encrypted. When isAll is false the result then goes through
	 * filterAndSort. If the column list is null, the result is an empty list.
	 */
	List<FilterColumn> getShowFilterColumns(boolean isAll) {
		List<FilterColumn> fltColumns = getFilterColumns();
		List<FilterColumn> showFilterColumns = new ArrayList<>(10);
		if (fltColumns != null) {
			for (FilterColumn filterColumn : fltColumns) {
				if (filterColumn.isNeedHideOrg())
					continue; 
				if (filterColumn.isBlackField())
					continue;
				if (filterColumn.getFilterField() != null) {
					FilterField filterField = filterColumn.getFilterField();
					if (filterField.isDesenAndNoSearch()) {
						log.info("脱敏字段支持查询未开启或脱敏策略不符合条件，因此快速过滤屏蔽该脱敏字段, prop is {}", filterColumn.getFieldName());
						continue;
					} 
					if (filterField.isEncryptField()) {
						log.info("快速过滤屏蔽加密字段, prop is {}", filterColumn.getFieldName());
						continue;
					} 
					// A common column can also carry an original filter field different from its
					// current one; that field is checked the same way, so a column is hidden if
					// either field is masked or encrypted.
					if (filterColumn instanceof CommonFilterColumn) {
						FilterField oriFilterField = ((CommonFilterColumn)filterColumn).getOriFilterField();
						if (oriFilterField != null && !oriFilterField.equals(filterField)) {
							if (oriFilterField.isDesenAndNoSearch()) {
								log.info("脱敏字段支持查询未开启或脱敏策略不符合条件，因此快速过滤屏蔽该脱敏字段, prop is {}", filterColumn.getFieldName());
								continue;
							} 
							if (oriFilterField.isEncryptField()) {
								log.info("快速过滤屏蔽脱敏和加密字段, prop is {}", filterColumn.getFieldName());
								continue;
							} 
						} 
					} 
				} 
				showFilterColumns.add(filterColumn);
			} 
			if (!isAll) {
				return filterAndSort(showFilterColumns);
			}
		} 
		return showFilterColumns;
	}

	/**
	 * Builds client column configs from the visible, sorted columns, first giving each column the
	 * entity type, context and view it needs to render.
	 */
	@SdkInternal
	public Object createFilterColumns() {
		List<FilterColumn> fltColumns = getShowFilterColumns(false);
		List<Map<String, Object>> cols = new ArrayList<>(10);
		for (FilterColumn filterColumn : fltColumns) {
			filterColumn.setEntityType(getEntityType());
			filterColumn.setContext(this.context);
			filterColumn.setView(getView());
			cols.add(filterColumn.createColumn());
		} 
		return cols;
	}

	/**
	 * Default values only for columns the user would see, after filterAndSort.
	 */
	List<Map<String, List<Object>>> getDefaultFilterValues() {
		List<FilterColumn> showFilterColumns = getShowFilterColumns(false);
		return getFilterValues(showFilterColumns, this.entityType);
	}

	@SdkInternal
	public static List<Map<String, List<Object>>> getFilterValues(List<FilterColumn> filterColumns, MainEntityType entityType) {
		return getDefaultFilterValues(filterColumns, entityType, t -> t.getDefaultFilter());
	}
	/**
	 * Turns each column's default filter map into one entry keyed by the first "FieldName" value
	 * and holding the "Value" list; if two columns share a field name, the later one is kept.
	 */
	static Map<String,List<Object>> getDefaultFilterValuesWithVirtural(List<FilterColumn> filterColumns,MainEntityType entityType){
		List<Map<String, List<Object>>> defaultFilterValues = getDefaultFilterValues(filterColumns, entityType,
				t -> t.getDefaultFilterWithVirtural());
		Map<String,List<Object>> fieldValueMap = new HashMap<>(defaultFilterValues.size());
		for(Map<String,List<Object>> defaultFilterValue:defaultFilterValues) {
			fieldValueMap.put(defaultFilterValue.get("FieldName").get(0).toString(), defaultFilterValue.get("Value"));
		}
		return fieldValueMap;
	}
	/**
	 * Shared loop for both default-value views: sets the entity type on each column before reading
	 * it, skips encrypted fields, applies the given getter and keeps only non-null maps.
	 */
	@NotNull
	private static List<Map<String, List<Object>>> getDefaultFilterValues(List<FilterColumn> filterColumns,
			MainEntityType entityType, Function<FilterColumn, Map<String, List<Object>>> function) {
		List<Map<String, List<Object>>> filterValues = new ArrayList<>();
		for (FilterColumn filterColumn : filterColumns) {
			filterColumn.setEntityType(entityType);

			FilterField filterField = filterColumn.getFilterField();
			if (filterField != null && filterField.isEncryptField()) {
				log.info(String.format("privacycenter warn, filterColumn %s isEncryptField and will skip", filterField.toString()));
				continue;
			}
			
			Map<String, List<Object>> defaultFilter = function.apply(filterColumn);
			if (defaultFilter != null) {
				filterValues.add(defaultFilter);
			} 
		}
		return filterValues;
	}

	@Override
	public void initDefaultValues() {
		for (FilterColumn filterColumn : getFilterColumns()) {
			filterColumn.initDefaultValues();
		}
	}

	/**
	 * Binds every direct child column to this grid's key, view, entity type and context and
	 * creates its blank property before initFilterColumns runs each column's own initProperties.
	 */
	@SdkInternal
	public void initProperties() {
		List<FilterColumn> filterColumnList = new ArrayList<>();
		for (Control childitem : getItems()) {
			if (childitem instanceof FilterColumn) {
				FilterColumn filterColumn = (FilterColumn)childitem;
				filterColumn.setParentViewKey(getKey());
				filterColumn.setView(getView());
				filterColumn.setEntityType(getEntityType());
				filterColumn.setContext(this.context);
				filterColumn.createBlankProp();
				filterColumnList.add(filterColumn);
			} 
		} 
		initFilterColumns(filterColumnList);
	}

	protected void initFilterColumns(List<FilterColumn> filterColumns) {
		for (FilterColumn filterColumn : filterColumns) {
			filterColumn.initProperties();
		}
	}

	/**
	 * Adds to both the child controls and the cached list, so getFilterColumns must already have
	 * built that list or this throws.
	 */
	void addFilterColumn(FilterColumn filterColumn) {
		getItems().add(filterColumn);
		this.filterColumns.add(filterColumn);
	}

	/**
	 * Built on first call from each child column's own getFilterColumns; the LinkedHashSet removes
	 * duplicates while keeping the children's order.
	 */
	@Override
	public List<FilterColumn> getFilterColumns() {
		if (this.filterColumns == null) {
			Set<FilterColumn> filterColumnsSet = new LinkedHashSet<>(16);
			for (Control childitem : getItems()) {
				if (childitem instanceof FilterColumn) {
					FilterColumn filterColumn = (FilterColumn)childitem;
					filterColumnsSet.addAll(filterColumn.getFilterColumns());
				} 
			} 
			this.filterColumns = new ArrayList<FilterColumn>(filterColumnsSet);
		} 
		return this.filterColumns;
	}

	/**
	 * Columns in the flattened list whose field name matches no direct child are marked as newly
	 * added and always get this grid's entity type and context. Matching columns get their compare
	 * types fixed and only fill in an entity type or context that is still null. Every column then
	 * fixes its own context.
	 */
	void fixContext() {
		List<String> filterColumnNames = new ArrayList<>();
		for (Control control : getItems()) {
			if (control instanceof FilterColumn) {
				filterColumnNames.add(((FilterColumn)control).getFieldName());
			}
		} 
		for (FilterColumn filterColumn : getFilterColumns()) {
			if (!filterColumnNames.contains(filterColumn.getFieldName())) {
				filterColumn.setNewAdded(true);
				filterColumn.setEntityType(getEntityType());
				filterColumn.setContext(getContext());
			} else {
				fixCompareTypes(filterColumn);
				if (filterColumn.getEntityType() == null)
					filterColumn.setEntityType(getEntityType());
				if (filterColumn.getContext() == null) {
					filterColumn.setContext(getContext());
				}
			} 
			filterColumn.fixContext();
		} 
	}

	/**
	 * Hook with no action here; subclasses may adjust compare types of existing columns.
	 */
	void fixCompareTypes(FilterColumn filterColumn) {
	}
}
