/*
 * Turns the filter values a filter container posts into query parameters on a shared
 * ControlContext, and runs the search event sequence. It finds filter columns among the
 * container's children, either placed directly or inside FilterGridView, FastSearchGridView and
 * SchemeFilterView controls. It gives those columns the filter object's fields and asks the
 * IFilterModel for common, scheme and fast FilterParameters. parseFilterValues is the main path:
 * build the context, fire search listeners, fold the posted values back into the columns, rebuild,
 * add the linked-pk filter and order-by, then fire after-search and switch-mode listeners. It also
 * prepares F7 selection helpers for columns and sends picked base data back to the client.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IFilterModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterObject;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.filter.OrderByParameter;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.UserProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.filter.mcontrol.MobCommonBaseDataFilterColumn;
import kd.bos.filter.mcontrol.MobCommonDateFilterColumn;
import kd.bos.filter.mcontrol.MobCommonFilterColumn;
import kd.bos.form.FilterF7Helper;
import kd.bos.form.MessageProxy;
import kd.bos.form.SimpleBaseData;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.AfterSearchClickListener;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.control.events.SearchClickListener;
import kd.bos.form.control.events.SwitchModeEvent;
import kd.bos.form.control.events.SwitchModeListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.ControlContext;
import kd.bos.list.IMobileListView;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.list.ListCache;
import kd.bos.list.ViewCommonUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermDimObjResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Helper built per container with the filter model, entity type, context and list cache it reads
 * and writes. Listener lists are replaced as a whole through setters rather than added to one by
 * one.
 */
public class FilterControlHelper {
	private static final String FAST_FILTER = "fastfilter";
	private static final String CUSTOM_FILTER = "customfilter";
	private Container container;
	private IFilterModel filterModel;
	private MainEntityType mainEntityType;
	private ControlContext context;
	private ListCache listCache = null;
	/**
	 * Set only by closeCallBackForBaseData when the client method is setCommonF7Value; until then
	 * it is an empty string.
	 */
	private String selectedCommomFilterFieldName = "";
	/**
	 * Holds the primary keys picked for that field, as strings; replaced, not merged, on each such
	 * callback.
	 */
	private List<Object> selectedCommomFilterFieldValues = new ArrayList();
	private List<SearchClickListener> searchClickListeners = new ArrayList();
	private List<AfterSearchClickListener> afterSearchClickListeners = new ArrayList();
	/**
	 * When non-empty, parseFilterValues appends its QFilter to the client query parameter after
	 * the context is rebuilt.
	 */
	private LinkQueryPkIdCollection linkQueryPkIdCollection = new LinkQueryPkIdCollection();

	/**
	 * When set, closeCallBackForBaseData sends these ids and values instead of loading names for
	 * the picked rows.
	 */
	private SimpleBaseData simpleBaseData;

	private List<SwitchModeListener> switchModeListeners = new ArrayList();

	/**
	 * Passed with the scheme filter values to getSchemeFilterParameter; it stays null until
	 * setAndFilter is called.
	 */
	private List<Map<String, List<Object>>> andFilter;

	void setAndFilter(List<Map<String, List<Object>>> andFilter) {
		this.andFilter = andFilter;
	}

	SimpleBaseData getSimpleBaseData() {
		return this.simpleBaseData;
	}

	void setSimpleBaseData(SimpleBaseData simpleBaseData) {
		this.simpleBaseData = simpleBaseData;
	}

	private LinkQueryPkIdCollection getLinkQueryPkIdCollection() {
		return this.linkQueryPkIdCollection;
	}

	void setLinkQueryPkIdCollection(LinkQueryPkIdCollection linkQueryPkIdCollection) {
		this.linkQueryPkIdCollection = linkQueryPkIdCollection;
	}

	/**
	 * The given list itself is stored, so later changes the caller makes to it are seen when the
	 * listeners fire.
	 */
	public void setSwitchModeListeners(List<SwitchModeListener> switchModeListeners) {
		this.switchModeListeners = switchModeListeners;
	}

	public void setSearchClickListeners(List<SearchClickListener> searchClickListeners) {
		this.searchClickListeners = searchClickListeners;
	}

	public void setAfterSearchClickListeners(List<AfterSearchClickListener> afterSearchClickListeners) {
		this.afterSearchClickListeners = afterSearchClickListeners;
	}

	/**
	 * Returns the live list reference, not a copy.
	 */
	protected String getSelectedCommomFilterFieldName() {
		return this.selectedCommomFilterFieldName;
	}

	protected List<Object> getSelectedCommomFilterFieldValues() {
		return this.selectedCommomFilterFieldValues;
	}

	/**
	 * Handed to every FilterF7Helper built by createF7FormShowParameter.
	 */
	private List<BeforeFilterF7SelectListener> beforeF7SelectListeners = new ArrayList();

	public void setBeforeF7SelectListeners(List<BeforeFilterF7SelectListener> beforeF7SelectListeners) {
		this.beforeF7SelectListeners = beforeF7SelectListeners;
	}

	private IFilterModel getFilterModel() {
		return this.filterModel;
	}

	private MainEntityType getEntityType() {
		return this.mainEntityType;
	}

	private ControlContext getContext() {
		return context;
	}

	private ListCache getListCache() {
		return this.listCache;
	}

	/**
	 * No argument is checked. The container supplies the child controls, the view and the key used
	 * in client messages.
	 */
	public FilterControlHelper(Container container, IFilterModel filterModel, MainEntityType mainEntityType,
			ControlContext context, ListCache listCache) {
		this.container = container;
		this.filterModel = filterModel;
		this.mainEntityType = mainEntityType;
		this.context = context;
		this.listCache = listCache;
	}

	private List<Control> getItems() {
		return this.container.getItems();
	}

	/**
	 * Columns placed directly in the container come first in container order, then those inside
	 * FilterGridView and FastSearchGridView children. Black-listed columns are skipped, and so are
	 * all other control types.
	 */
	private List<FilterColumn> getCommonFilterColumns() {
		List<FilterColumn> commonFilterColumns = new ArrayList();
		for (Control item : getItems()) {
			if ((item instanceof FilterColumn)) {
				FilterColumn filterColumn = (FilterColumn) item;
				if (!filterColumn.isBlackField())
					commonFilterColumns.add(filterColumn);
			} else {
				if (!(item instanceof FilterGridView)) {
					if (!(item instanceof FastSearchGridView))
						continue;
				}
				for (Control childitem : ((AbstractFilterGridView) item).getFilterColumns()) {
					FilterColumn filterColumn = (FilterColumn) childitem;
					if (!filterColumn.isBlackField()) {
						commonFilterColumns.add(filterColumn);
					}
				}
			}
		}
		return commonFilterColumns;
	}

	/**
	 * Each common column gets the full filter-field list so it can resolve its own field before
	 * values are split or turned into parameters.
	 */
	private void setCommonFilterFields() {
		FilterObject filterObject = getFilterModel().getFilterObject();
		List<FilterColumn> allFilterColumns = getCommonFilterColumns();
		for (FilterColumn filterColumn : allFilterColumns) {
			filterColumn.addFilterFields(filterObject.getAllFilterFields());
		}
	}

	/**
	 * Searches only FilterColumn controls placed directly in the container, not those inside grid
	 * views. The first non-black column whose filter field name matches wins, and null is returned
	 * when none does. fieldName must be non-null.
	 */
	public FilterColumn getFilterColumn(String fieldName) {
		for (Control item : getItems()) {
			if ((item instanceof FilterColumn)) {
				FilterColumn filterColumn = (FilterColumn) item;
				if ((!filterColumn.isBlackField())
						&& (fieldName.equals(((FilterColumn) item).getFilterFieldName()))) {
					return (FilterColumn) item;
				}
			}
		}
		return null;
	}

	/**
	 * The grid view's class must equal cls exactly, so a subclass of cls does not match. Returns
	 * the first non-black column with that filter field name, or null.
	 */
	FilterColumn getFilterColumn(String fieldName, Class<?> cls) {
		for (Control view : getItems()) {
			if (((view instanceof IFilterGridView)) && (view.getClass() == cls)) {
				for (FilterColumn filterColumn : ((IFilterGridView) view).getFilterColumns()) {
					if ((!filterColumn.isBlackField()) && (fieldName.equals(filterColumn.getFilterFieldName()))) {
						return filterColumn;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Asks every grid view of exactly class cls to rebuild its own depend-field map.
	 */
	void setDependFieldMap(Class<?> cls) {
		for (Control view : getItems())
			if (((view instanceof AbstractFilterGridView)) && (view.getClass() == cls))
				((AbstractFilterGridView) view).setDependFieldMap();
	}

	/**
	 * Each entry must carry a non-empty FieldName list, whose first element names the column.
	 * Entries without a matching top-level column are dropped. A column may expand one entry into
	 * several through getFilterValues, so the result can be longer than the input.
	 */
	private List<Map<String, List<Object>>> splitColumns(List<Map<String, List<Object>>> filterValues) {
		List<Map<String, List<Object>>> splitFillterValues = new ArrayList();
		FilterObject filterObject = getFilterModel().getFilterObject();
		for (Map<String, List<Object>> value : filterValues) {
			String fieldName = value.get("FieldName").get(0).toString();
			FilterColumn filterColumn = getFilterColumn(fieldName);
			if (filterColumn == null)
				continue;
			// The column needs the entity type before it can split values for its field.
			filterColumn.setEntityType(getEntityType());
			splitFillterValues.addAll(filterColumn.getFilterValues(value));
			filterColumn.addFilterFields(filterObject.getAllFilterFields());
		}
		return splitFillterValues;
	}

	/**
	 * Fields are set on the columns before splitting so every column can resolve its field. The
	 * empty fast-filter list means no fast parameter is set on the context on this path.
	 */
	private FilterParameter buildCommonFilter(List<Map<String, List<Object>>> filter) {
		setCommonFilterFields();

		FilterParameter commonFilterParameter = getFilterModel().getCommonFilterParameter(splitColumns(filter));
		initContextFilterParameter(new ArrayList(0), getCommonFilterColumns(), commonFilterParameter);
		return commonFilterParameter;
	}

	/**
	 * Handles only the customfilter entry. The main-org permission check is taken from the system
	 * property bos.filter.isNeedCheckMainOrgs, which defaults to false.
	 */
	public void buildContext(Map<String, List<Map<String, List<Object>>>> filterValues) {
		FilterParameter filterParameter = null;
		if (filterValues.containsKey("customfilter")) {
			filterParameter = buildCommonFilter(filterValues.get("customfilter"));
		}

		// When there is no customfilter entry, this writes null and clears any earlier client
		// parameter. Otherwise it writes the same parameter initContextFilterParameter already
		// stored.
		getContext().setClientQueryFilterParameter(filterParameter);

		getContext().setContainMainOrg(getFilterModel().isContainMainOrg());
		getContext().setMainOrgNoLimit(getFilterModel().isMainOrgNoLimit());
		getContext().setContainBillStatus(getFilterModel().isContainBillStatus());
		getContext().setContainUsedStatus(getFilterModel().isContainUsedStatus());
		// The permitted org ids returned here are kept only on the context. The two-argument
		// buildContext also passes them to a FilterContainer.
		setSelectedMainOrgIds(Boolean.parseBoolean(System.getProperty("bos.filter.isNeedCheckMainOrgs", "false")));
	}

	public static void createBlankProp(FilterColumn filterColumn) {
		filterColumn.createBlankProp();
	}

	/**
	 * Collects the non-black columns of SchemeFilterView and FastSearchGridView children, in
	 * container order.
	 */
	private List<FilterColumn> getSchemeFilterColumns() {
		List<FilterColumn> schemeFilterColumns = new ArrayList();
		for (Control item : getItems()) {
			if (!((item instanceof SchemeFilterView)) && (!(item instanceof FastSearchGridView)))
				continue;
			for (Control childitem : ((AbstractFilterGridView) item).getFilterColumns()) {
				FilterColumn filterColumn = (FilterColumn) childitem;
				if (!filterColumn.isBlackField()) {
					schemeFilterColumns.add(filterColumn);
				}
			}
		}
		return schemeFilterColumns;
	}

	private void setSchemeFilterFields() {
		FilterObject filterObject = getFilterModel().getFilterObject();
		List<FilterColumn> allFilterColumns = getSchemeFilterColumns();
		for (FilterColumn filterColumn : allFilterColumns) {
			filterColumn.addFilterFields(filterObject.getAllFilterFields());
		}
	}

	/**
	 * Scheme columns get their fields first, then the model combines the scheme values with
	 * andFilter into the parameter stored on the context.
	 */
	void buildSchemeFilter(List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter) {
		setSchemeFilterFields();
		initContextFilterParameter(fastFilter, getSchemeFilterColumns(),
				this.filterModel.getSchemeFilterParameter(filter, this.andFilter));
	}

	/**
	 * initContextFilterParameter only ever appends to this list, so names build up across builds
	 * unless a caller clears the list it gets from getCannotEmptyNames.
	 */
	private List<String> cannotEmptyNames = new ArrayList(10);

	List<String> getCannotEmptyNames() {
		return this.cannotEmptyNames;
	}

	/**
	 * Stores the fast parameter, when there is one, and the given parameter on the context,
	 * together with a select-field-to-caption map. It also records must-input columns that the
	 * parameter does not select. Example: a must-input column for filter field f with caption C,
	 * and a parameter whose original select fields lack f, adds C; without a caption it adds f.
	 */
	private void initContextFilterParameter(List<Map<String, List<Object>>> fastFilter,
			List<FilterColumn> filterColumns, FilterParameter filterParameter) {
		Map<String, String> selectFieldsCaptionMap = new HashMap(16);
		List<String> filterColumnsMustInputs = initFilterColumnsMustInputs(filterColumns);
		Map<String, String> filterColumnsCaptionMap = initFilterColumnsCaptionMap(filterColumns);

		// With a null or empty fast filter, the context keeps whatever fast parameter it held
		// before.
		if ((fastFilter != null) && (!fastFilter.isEmpty())) {
			FilterParameter fastFilterParameter = this.filterModel.getFastFilterParameter(fastFilter);

			// Both calls write into the same caption map, so a select field present in both
			// parameters keeps the caption from the second call.
			initSelectFieldsMap(fastFilterParameter, selectFieldsCaptionMap, filterColumnsCaptionMap);

			getContext().setFastQueryFilterParameter(fastFilterParameter);
		}

		initSelectFieldsMap(filterParameter, selectFieldsCaptionMap, filterColumnsCaptionMap);

		// Select fields are mapped back through the convert map so they compare against the
		// columns' filter field names.
		List<String> originalSelectFieldList = getOriginalSelectFieldList(filterParameter);
		for (String filterColumnsMustInput : filterColumnsMustInputs) {
			if (!originalSelectFieldList.contains(filterColumnsMustInput)) {
				String name = filterColumnsCaptionMap.get(filterColumnsMustInput);
				if (name != null)
					this.cannotEmptyNames.add(name);
				else
					this.cannotEmptyNames.add(filterColumnsMustInput);
			}
		}

		getContext().setClientQueryFilterParameter(filterParameter);
		getContext().setSelectFieldsCaptionMap(selectFieldsCaptionMap);
	}

	/**
	 * Only SchemeFilterColumn instances flagged as must-input count. Other column types are never
	 * required here.
	 */
	private static List<String> initFilterColumnsMustInputs(List<FilterColumn> allFilterColumns) {
		List<String> filterColumnsMustInputs = new ArrayList(10);
		for (FilterColumn filterColumn : allFilterColumns) {
			if (((filterColumn instanceof SchemeFilterColumn))
					&& (((SchemeFilterColumn) filterColumn).isMustInput())) {
				filterColumnsMustInputs.add(filterColumn.getFilterFieldName());
			}
		}
		return filterColumnsMustInputs;
	}

	/**
	 * Keyed by filter field name, with the caption's toString as value. Columns with no field name
	 * or no caption are left out, and a later column with the same key overwrites an earlier one.
	 */
	@NotNull
	private static Map<String, String> initFilterColumnsCaptionMap(List<FilterColumn> allFilterColumns) {
		Map<String, String> filterColumnsCaptionMap = new HashMap(16);
		for (FilterColumn filterColumn : allFilterColumns) {
			if ((filterColumn.getFieldName() != null) && (filterColumn.getCaption() != null)) {
				filterColumnsCaptionMap.put(filterColumn.getFilterFieldName(), filterColumn.getCaption().toString());
			}
		}
		return filterColumnsCaptionMap;
	}

	/**
	 * A select field listed in the convert map has its caption looked up under the converted name
	 * but stored under the select field. For example, if s converts to f, the caption of f is
	 * stored under s. Blank or missing captions are skipped.
	 */
	private static void initSelectFieldsMap(FilterParameter filterParameter, Map<String, String> selectFieldsCaptionMap,
			Map<String, String> filterColumnsCaptionMap) {
		for (String selectField : filterParameter.getSelectFields()) {
			String fConvertField = filterParameter.getConvertFieldsMap().get(selectField);
			if (fConvertField != null) {
				String caption = filterColumnsCaptionMap.get(fConvertField);
				if (StringUtils.isNotBlank(caption))
					selectFieldsCaptionMap.put(selectField, caption);
			} else {
				String caption = filterColumnsCaptionMap.get(selectField);
				if (StringUtils.isNotBlank(caption))
					selectFieldsCaptionMap.put(selectField, caption);
			}
		}
	}

	private void setSelectedValues(Map<String, Object> selectedValues) {
		getListCache().setSelectedValues(selectedValues);
	}

	/**
	 * Scheme columns also get their fields when ViewCommonUtil.checkCompare accepts the filter.
	 * Values are split only by columns in the FilterGridView, while captions and must-input checks
	 * use all common columns. Afterwards the model's selected values are stored in the list cache.
	 */
	private void buildCommonFilter(List<Map<String, List<Object>>> fastFilter,
			List<Map<String, List<Object>>> filter) {
		setCommonFilterFields();
		if (ViewCommonUtil.checkCompare(filter)) {
			setSchemeFilterFields();
		}

		List<Map<String, List<Object>>> splitFillterValues = splitColumnsForFilterGridView(filter);
		initContextFilterParameter(fastFilter, getCommonFilterColumns(),
				this.filterModel.getCommonFilterParameter(splitFillterValues));

		setSelectedValues(this.filterModel.getSelectedValues());
	}

	/**
	 * Works like splitColumns, but looks the column up inside the container's FilterGridView
	 * (exact class) rather than among the container's direct children.
	 */
	protected List<Map<String, List<Object>>> splitColumnsForFilterGridView(
			List<Map<String, List<Object>>> filterValues) {
		List<Map<String, List<Object>>> splitFillterValues = new ArrayList();
		FilterObject filterObject = getFilterModel().getFilterObject();
		for (Map<String, List<Object>> value : filterValues) {
			String fieldName = value.get("FieldName").get(0).toString();
			FilterColumn filterColumn = getFilterColumn(fieldName, FilterGridView.class);
			if (filterColumn == null)
				continue;
			filterColumn.setEntityType(getEntityType());
			splitFillterValues.addAll(filterColumn.getFilterValues(value));
			filterColumn.addFilterFields(filterObject.getAllFilterFields());
		}
		return splitFillterValues;
	}

	/**
	 * A customfilter entry takes precedence over a schemefilter entry. With neither entry, no
	 * filter parameter is rebuilt, but the org and status flags and the org ids are still
	 * refreshed. The fastfilter entry may be absent, and that null is accepted downstream.
	 */
	protected void buildContext(Map<String, List<Map<String, List<Object>>>> filterValues,
			boolean isNeedCheckMainOrgs) {
		if (filterValues.containsKey("customfilter")) {
			buildCommonFilter(filterValues.get("fastfilter"), filterValues.get("customfilter"));
		} else if (filterValues.containsKey("schemefilter")) {
			buildSchemeFilter(filterValues.get("fastfilter"), filterValues.get("schemefilter"));
		}
		getContext().setContainMainOrg(getFilterModel().isContainMainOrg());
		getContext().setMainOrgNoLimit(getFilterModel().isMainOrgNoLimit());
		getContext().setContainBillStatus(getFilterModel().isContainBillStatus());
		getContext().setContainUsedStatus(getFilterModel().isContainUsedStatus());
		List<Long> hasRightMainOrgIds = setSelectedMainOrgIds(isNeedCheckMainOrgs);
		if ((this.container instanceof FilterContainer))
			((FilterContainer) this.container).setSelectedMainOrgIds(hasRightMainOrgIds);
	}

	/**
	 * Without the check, or with no selected orgs, the model's ids are copied as they are.
	 * Otherwise the permission service is asked which dimension objects the current user may use
	 * for this app and entity, and unless every object is permitted, ids outside that list are
	 * removed. Example: selected [1,2,3] and permitted [2,3,4] gives [2,3].
	 */
	private List<Long> setSelectedMainOrgIds(boolean isNeedCheckMainOrgs) {
		List<Long> buildAfterMainOrgs = getFilterModel().getSelectedMainOrgIds();
		List<Long> hasRightMainOrgIds = new ArrayList();
		if ((!isNeedCheckMainOrgs) || (buildAfterMainOrgs.isEmpty())) {
			hasRightMainOrgIds.addAll(buildAfterMainOrgs);
		} else {
			PermissionService permissionService = ServiceFactory
					.getService(PermissionService.class);
			// The request context user id must parse as a long.
			long userId = Long.parseLong(RequestContext.get().getUserId());
			HasPermDimObjResult hasPermDimObjResult = permissionService.getHasPermDimObjs(userId,
					this.container.getView().getFormShowParameter().getAppId(), getEntityType().getName(),
					"47150e89000000ac");
			if (!hasPermDimObjResult.hasAllDimObjPerm()) {
				List<Long> newDim = hasPermDimObjResult.getHasPermDimObjs();
				buildAfterMainOrgs.removeIf(dim -> !newDim.contains(dim));
			}
			hasRightMainOrgIds.addAll(buildAfterMainOrgs);
		}

		getContext().setSelectedMainOrgIds(hasRightMainOrgIds);
		return hasRightMainOrgIds;
	}

	/**
	 * Walks up the parent chain until it reaches a MainEntityType. Returns null when the chain
	 * ends without one or the argument is null.
	 */
	private MainEntityType getBaseDataMainEntityType(IDataEntityType dataEntityType) {
		if ((dataEntityType instanceof MainEntityType)) {
			return (MainEntityType) dataEntityType;
		}
		if (dataEntityType != null) {
			return getBaseDataMainEntityType(dataEntityType.getParent());
		}
		return null;
	}

	/**
	 * Builds the F7 selection helper for a filter column. The referenced entity, filters, ref prop
	 * key and caption come from the column's base data field. The entityId argument is used only
	 * when the column has no entity type. isMulti is passed as false.
	 */
	public FilterF7Helper createF7FormShowParameter(String fieldName, String clientMethodName,
			FilterColumn filterColumn, String entityId) {
		// The two error codes separate a missing column (…000009) from a column whose filter field
		// cannot be resolved (…000010).
		if (filterColumn == null) {
			throw new KDBizException(BosErrorCode.fieldNotExist,
					new Object[] { getEntityType().getName(),
							String.format(
									ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1",
											"bos-form-core", new Object[0]),
									new Object[] { fieldName, "FIELDNOTEXISTS000009" }) });
		}
		BasedataEntityType basedataEntityType = null;
		List<QFilter> qfilters = new ArrayList();
		String refPropKey = null;
		String refEntityId = entityId;
		String caption = null;
		boolean isMulti = false;

		// The entity type and view are set on the column first, because the calls that follow read
		// them.
		filterColumn.setEntityType(getEntityType());
		filterColumn.setView(this.container.getView());
		IBasedataField basedataProp = null;
		if (filterColumn.getEntityType() != null) {
			FilterField filterField = filterColumn.getFilterField();
			if (filterField == null) {
				throw new KDBizException(BosErrorCode.fieldNotExist,
						new Object[] { getEntityType().getName(),
								String.format(
										ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1",
												"bos-form-core", new Object[0]),
										new Object[] { fieldName, "FIELDNOTEXISTS000010" }) });
			}
			// The column's latest parent must implement IBasedataField, or this cast fails.
			basedataProp = (IBasedataField) filterColumn.getLatestParent();

			basedataEntityType = filterColumn.getBaseDataEntityType(basedataProp);

			// This replaces the entityId argument with the name of the base data entity resolved
			// from the field.
			refEntityId = basedataEntityType.getName();

			qfilters = filterColumn.getFilter0(basedataProp);
			refPropKey = filterColumn.getFilterField().getRefPropKey();
			// For assistant data, the caption becomes the name of the field's assistant data
			// group, loaded by getAssistantDataGroupName.
			if ((basedataProp instanceof AssistantProp)) {
				AssistantProp assistantProp = (AssistantProp) basedataProp;
				String groupId = assistantProp.getAsstTypeId();
				caption = getAssistantDataGroupName(groupId);
			}

		}
		FilterF7Helper filterF7Helper = new FilterF7Helper(refEntityId, fieldName, isMulti, refPropKey,
				clientMethodName);
		// The entity type id is set only when a MainEntityType lies above the property. The
		// main-org flag is set only when a base data field was resolved.
		if (basedataProp != null) {
			MainEntityType billEntityType = getBaseDataMainEntityType(
					((IDataEntityProperty) basedataProp).getParent());
			if (billEntityType != null) {
				filterF7Helper.setEntityTypeId(billEntityType.getName());
			}

			filterF7Helper.setMainOrg(filterColumn.isMainOrgProp((IDataEntityProperty) basedataProp));
		}
		filterF7Helper.setCurrentBillEntityTypeId(getEntityType().getName());
		filterF7Helper.setOrgFieldName(filterColumn.getFieldName());
		filterF7Helper.setAppId(this.container.getView().getFormShowParameter().getAppId());
		filterF7Helper.setFilterColumn(filterColumn);
		filterF7Helper.setBasedataProp(basedataProp);
		filterF7Helper.setBasedataEntityType(basedataEntityType);
		// Plugin-supplied initial QFilters exist only on CommonFilterColumn, so other column types
		// pass none.
		if ((filterColumn instanceof CommonFilterColumn))
			filterF7Helper.setCommonFilterInitFilters(((CommonFilterColumn) filterColumn).getPluginInitQFilters());
		filterF7Helper.setBeforeF7SelectListeners(this.beforeF7SelectListeners);
		filterF7Helper.setQfilters(qfilters);
		if (StringUtils.isNotBlank(caption)) {
			filterF7Helper.setCaption(caption);
		}
		return filterF7Helper;
	}

	/**
	 * Starts from a localized default caption. With a group id, which must parse as a long, only
	 * the id and name of that bos_assistantdatagroup record are read through the cache, and the
	 * first loaded record's localized name replaces the default. A missing record or name keeps
	 * the default.
	 */
	private String getAssistantDataGroupName(String grouId) {
		String name = ResManager.loadKDString("辅助资料详情", "FilterContainer_3", "bos-form-core", new Object[0]);
		if (grouId != null) {
			Set<String> selectFields = new HashSet(2);
			selectFields.add("id");
			selectFields.add("name");
			DynamicObjectType dt = EntityMetadataCache
					.getSubDataEntityType("bos_assistantdatagroup", selectFields);
			Map<Object, DynamicObject> groupObjs = BusinessDataReader
					.loadFromCache(new Object[] { Long.valueOf(Long.parseLong(grouId)) }, dt);
			if ((groupObjs != null) && (!groupObjs.isEmpty())) {
				DynamicObject groupObj = (DynamicObject) ((Map.Entry) groupObjs.entrySet().iterator().next())
						.getValue();
				ILocaleString localeName = groupObj.getLocaleString("name");
				name = localeName != null ? localeName.getLocaleValue() : name;
			}
		}
		return name;
	}

	/**
	 * Asks the helper's own column to resolve the base data entity type of the helper's field.
	 */
	public static BasedataEntityType getBasedataEntityType(FilterF7Helper filterF7Helper) {
		return filterF7Helper.getFilterColumn().getBaseDataEntityType(filterF7Helper.getBasedataField());
	}

	/**
	 * actionIds must hold at least six items: base data entity id, client type, row index, field
	 * key, client method name and field name, in that order. Example: {"E","1","3","k","m","f"}
	 * gives client type 1 and row 3. Return data that is not a ListSelectedRowCollection,
	 * including null, ends the call without sending anything.
	 */
	public void closeCallBackForBaseData(ClosedCallBackEvent e, String[] actionIds) {
		if (!(e.getReturnData() instanceof ListSelectedRowCollection))
			return;
		int clientType = Integer.parseInt(actionIds[1]);
		int rowIndex = Integer.parseInt(actionIds[2]);
		String fieldKey = actionIds[3];
		String clientMethodName = actionIds[4];
		String fieldName = actionIds[5];

		ListSelectedRowCollection rows = (ListSelectedRowCollection) e.getReturnData();
		List<Object> selectedIds = new ArrayList();
		if (rows != null) {
			for (ListSelectedRow listSelectedRow : rows) {
				// Primary keys are kept as strings, whatever their original type.
				selectedIds.add(listSelectedRow.getPrimaryKeyValue().toString());
			}
			// A clear flag sends empty id and value lists so the client empties the field,
			// skipping the entity lookup.
			if (rows.isClearFlag()) {
				MessageProxy.sendBaseDataSetValueAction(this.container.getKey(), fieldName, this.container.getView(),
						clientType, rowIndex, clientMethodName, new ArrayList(), new ArrayList());
				return;
			}
			BasedataEntityType basedataEntityType = (BasedataEntityType) EntityMetadataCache
					.getDataEntityType(actionIds[0]);

			// For setCommonF7Value, the field and ids are remembered for
			// getSelectedCommomFilterFieldName and its values. The mobile or desktop message
			// variant is picked by whether the callback's view is an IMobileListView.
			if ("setCommonF7Value".equals(clientMethodName)) {
				this.selectedCommomFilterFieldName = fieldName;
				this.selectedCommomFilterFieldValues = selectedIds;
				if ((e.getView() instanceof IMobileListView)) {
					MessageProxy.sendBaseDataSetValueActionForMob(this.container.getKey(), fieldKey, fieldName,
							basedataEntityType, rows, this.container.getView(), clientType, rowIndex,
							clientMethodName, getEntityType());
				} else
					MessageProxy.sendBaseDataSetValueAction(this.container.getKey(), fieldKey, fieldName,
							basedataEntityType, rows, this.container.getView(), clientType, rowIndex, clientMethodName,
							getEntityType());
			} else {
				// A preset simpleBaseData is used as it is. Otherwise names are loaded for the
				// picked rows.
				SimpleBaseData simpleBaseData = this.simpleBaseData;
				if (simpleBaseData == null) {
					simpleBaseData = SimpleBaseData.loadSimpleBaseDataWithPkToName(basedataEntityType, rows, fieldKey,
							getEntityType(), fieldName);
				}
				MessageProxy.sendBaseDataSetValueAction(this.container.getKey(), fieldName, this.container.getView(),
						clientType, rowIndex, clientMethodName, simpleBaseData.getIds(), simpleBaseData.getValues());
			}
		}
	}

	/**
	 * The current common filter is the last entry of the customfilter list. It is null when the
	 * map is null, the key is missing, or the list is empty.
	 */
	private Map<String, List<Object>> getCurrentCommonFilter(Map<String, List<Map<String, List<Object>>>> filterValues) {
		if (filterValues == null) {
			return null;
		}
		List<Map<String, List<Object>>> filter = filterValues.get("customfilter");
		Map<String, List<Object>> currentCommonFilter = null;
		if ((filter != null) && (!filter.isEmpty())) {
			currentCommonFilter = filter.get(filter.size() - 1);
		}
		return currentCommonFilter;
	}

	/**
	 * Uses the shown columns of the FilterGridView child, the last one if there are several, and
	 * switches a FilterContainer's filter mode to it. The optional function can narrow the
	 * columns, and sorting gets an empty list.
	 */
	void parseFilterValues(Map<String, List<Map<String, List<Object>>>> filterValues, String entryEntity,
			Function<List<FilterColumn>, List<FilterColumn>> filterColumnFilterFunction) {
		List<FilterColumn> commonFilterColumns = new ArrayList();
		for (Control item : getItems()) {
			if ((item instanceof FilterGridView)) {
				FilterGridView filterGridView = (FilterGridView) item;
				if ((this.container instanceof FilterContainer)) {
					((FilterContainer) this.container).setFilterMode(item);
				}
				commonFilterColumns = filterGridView.getShowFilterColumns(false);
			}
		}

		parseFilterValues(filterValues, new ArrayList(), entryEntity,
				filterColumnFilterFunction != null ? filterColumnFilterFunction.apply(commonFilterColumns)
						: commonFilterColumns);
	}

	/**
	 * Uses every common column, not only the FilterGridView's shown ones.
	 */
	public void parseFilterValues(Map<String, List<Map<String, List<Object>>>> filterValues,
			List<Map<String, List<Object>>> sortFilter, String entryEntity) {
		parseFilterValues(filterValues, sortFilter, entryEntity, getCommonFilterColumns());
	}

	/**
	 * The first build gives search listeners a parameter made from the posted values.
	 * collectCommonFilterValues then rewrites the customfilter entry, and the second build turns
	 * the result, with any changes listeners made, into the final parameter.
	 */
	private void parseFilterValues(Map<String, List<Map<String, List<Object>>>> filterValues,
			List<Map<String, List<Object>>> sortFilter, String entryEntity,
			List<FilterColumn> commonFilterColumns) {
		doBuildContext(filterValues);
		Map<String, List<Object>> currentCommonFilter = getCurrentCommonFilter(filterValues);

		SearchClickEvent evt = new SearchClickEvent(this.container, filterValues, entryEntity, getFilterModel(),
				getContext().getClientQueryFilterParameter(), currentCommonFilter,
				getContext().getFastQueryFilterParameter().getQFilters());

		// Listeners also receive the columns' default filter values, virtual columns included.
		evt.setDefaultCommonFilters(
				AbstractFilterGridView.getDefaultFilterValuesWithVirtural(commonFilterColumns, getEntityType()));

		for (SearchClickListener searchClickListener : this.searchClickListeners) {
			searchClickListener.click(evt);
		}

		collectCommonFilterValues(filterValues, commonFilterColumns, currentCommonFilter);

		doBuildContext(filterValues);

		// Added after the second build, because each build that processes a filter entry replaces
		// the context's client parameter.
		if (!getLinkQueryPkIdCollection().isEmpty()) {
			getContext().getClientQueryFilterParameter().getQFilters()
					.add(getLinkQueryPkIdCollection().toQFilter());
		}

		// An order-by is set only when the model returns one whose string form is not blank.
		OrderByParameter orderByFilterParameter = this.getFilterModel().getOrderByFilterParameter(sortFilter);
		if (orderByFilterParameter != null && StringUtils.isNotBlank(orderByFilterParameter.toString())) {
			getContext().getClientQueryFilterParameter().setOrderBy(orderByFilterParameter.toString());
		}

		// A fresh event is built so after-search and switch-mode listeners see the final
		// parameter, with the pk filter and order-by included.
		evt = new SearchClickEvent(this.container, filterValues, entryEntity, getFilterModel(),
				getContext().getClientQueryFilterParameter(), currentCommonFilter,
				getContext().getFastQueryFilterParameter().getQFilters());

		for (AfterSearchClickListener afterSearchClickListener : this.afterSearchClickListeners) {
			afterSearchClickListener.click(evt);
		}

		SwitchModeEvent switchModeEvent = new SwitchModeEvent(this.container);
		switchModeEvent.setSearchClickEvent(evt);

		for (SwitchModeListener switchModeListener : this.switchModeListeners) {
			switchModeListener.switchMode(switchModeEvent);
		}
	}

	/**
	 * Replaces the customfilter entry in place with the merge from getDefaultFilter, so the map
	 * passed in must be mutable.
	 */
	private void collectCommonFilterValues(Map<String, List<Map<String, List<Object>>>> filterValues,
			List<FilterColumn> commonFilterColumns, Map<String, List<Object>> currentCommonFilter) {
		if ((filterValues != null) && (filterValues.containsKey("customfilter"))) {
			List<Map<String, List<Object>>> filter = filterValues.get("customfilter");

			filterValues.put("customfilter",
					getDefaultFilter(commonFilterColumns, filter, currentCommonFilter));
		}
	}

	/**
	 * Stores the values on the container when it is an IFilterControlCache, and on the context as
	 * ControlFilters along with the entry entity. The non-fast values are wrapped under the
	 * customfilter key.
	 */
	public void cacheFilterValues(List<Map<String, List<Object>>> fastFilter,
			List<Map<String, List<Object>>> filter, String entryEntity) {
		FilterContainerFilterValues cachedFilterValues = new FilterContainerFilterValues(fastFilter, "customfilter",
				filter, entryEntity);
		if ((this.container instanceof IFilterControlCache)) {
			((IFilterControlCache) this.container).setCachedFilterValues(cachedFilterValues);
		}

		ControlFilters controlFilters = new ControlFilters(cachedFilterValues.getFastFilterValues(),
				cachedFilterValues.getOtherFilterValues());
		getContext().setControlFilters(controlFilters);

		getContext().setEntryEntity(entryEntity);
	}

	/**
	 * A FilterContainer gets the two-argument build, with the org check taken from the system
	 * property. Any other container gets the public build, which handles only customfilter.
	 */
	private void doBuildContext(Map<String, List<Map<String, List<Object>>>> filterValues) {
		if ((this.container instanceof FilterContainer)) {
			buildContext(filterValues,
					Boolean.parseBoolean(System.getProperty("bos.filter.isNeedCheckMainOrgs", "false")));
		} else {
			buildContext(filterValues);
		}
	}

	/**
	 * The result starts with the posted entries addClientFilters accepts. Then each column default
	 * is added when no entry for its field is already present. Example: a posted entry for a, with
	 * defaults for a and b, gives [posted a, default b].
	 */
	private List<Map<String, List<Object>>> getDefaultFilter(List<FilterColumn> commonFilterColumns,
			List<Map<String, List<Object>>> filter, Map<String, List<Object>> currentCommonFilter) {
		List<Map<String, List<Object>>> templateDefaultFilter = new ArrayList();

		List<Map<String, List<Object>>> defaultFilter = AbstractFilterGridView.getFilterValues(commonFilterColumns,
				getEntityType());
		Map<String, List<DependField>> dependFieldMap = getDependFieldMap(FilterGridView.class);

		addClientFilters(commonFilterColumns, currentCommonFilter, templateDefaultFilter, filter, dependFieldMap,
				getDependFieldColumn(commonFilterColumns, currentCommonFilter));
		for (Map<String, List<Object>> tempDefaultFilter : defaultFilter) {
			boolean isContain = false;
			for (Map<String, List<Object>> tempFilter : templateDefaultFilter) {
				List<Object> defaultFieldNames = tempDefaultFilter.get("FieldName");
				List<Object> fieldNames = tempFilter.get("FieldName");
				if (defaultFieldNames.get(0).equals(fieldNames.get(0))) {
					isContain = true;
					break;
				}
			}
			if (!isContain) {
				templateDefaultFilter.add(tempDefaultFilter);
			}
		}
		return templateDefaultFilter;
	}

	/**
	 * Returns the first child whose class is exactly cls, or null.
	 */
	AbstractFilterGridView getAbstractFilterGridView(Class<?> cls) {
		for (Control item : getItems()) {
			if (((item instanceof AbstractFilterGridView)) && (item.getClass() == cls)) {
				return (AbstractFilterGridView) item;
			}
		}
		return null;
	}

	/**
	 * When several children match, the last one's map is returned. With none, the result is an
	 * empty map.
	 */
	Map<String, List<DependField>> getDependFieldMap(Class<?> cls) {
		Map<String, List<DependField>> dependFieldMap = new HashMap();
		for (Control item : getItems()) {
			if (((item instanceof AbstractFilterGridView)) && (item.getClass() == cls)) {
				dependFieldMap = ((AbstractFilterGridView) item).getDependFieldMap();
			}
		}

		return dependFieldMap;
	}

	/**
	 * Copies each posted entry whose column passes the item-class and dependency checks into
	 * templateDefaultFilter, and pushes its values into the column as defaults. Because
	 * checkNotIsItemClassProp needs a current field, no entry is copied when no column matches the
	 * current common filter. Every non-mobile column requires a non-null Value list.
	 */
	private void addClientFilters(List<FilterColumn> commonFilterColumns,
			Map<String, List<Object>> currentCommonFilter, List<Map<String, List<Object>>> templateDefaultFilter,
			List<Map<String, List<Object>>> filter, Map<String, List<DependField>> dependFieldMap,
			FilterColumn dependFieldColumn) {
		FilterField currentFilterField = dependFieldColumn != null ? dependFieldColumn.getFilterField() : null;
		for (Map<String, List<Object>> tempFilter : filter) {
			for (FilterColumn filterColumn : commonFilterColumns) {
				filterColumn.setEntityType(getEntityType());
				boolean notDependFilterColumn = isNotDependFilterColumn(currentCommonFilter, dependFieldMap,
						dependFieldColumn, filterColumn);
				if (checkNotIsItemClassProp(currentFilterField, filterColumn)) {
					if (tempFilter.get("FieldName").get(0).equals(filterColumn.getFilterFieldName())) {
						if (notDependFilterColumn) {
							templateDefaultFilter.add(tempFilter);
							// Mobile column types only need the entry itself, so scanning stops
							// for this entry and no defaults are set on the column.
							if (((filterColumn instanceof MobCommonFilterColumn))
									|| ((filterColumn instanceof MobCommonDateFilterColumn))
									|| ((filterColumn instanceof MobCommonBaseDataFilterColumn)))
								break;
							boolean isUserProp = (filterColumn.getFilterField() != null)
									&& ((filterColumn.getLatestParent() instanceof UserProp));
							boolean isLoadMissing = true;
							List<Object> defaultValues = tempFilter.get("Value");
							if ((filterColumn instanceof CommonFilterColumn)) {
								List<Object> compare = tempFilter.get("Compare");
								CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
								// A non-blank first Compare value marks the entry as a constant
								// comparison, which goes to setConstantDefaultValue instead of
								// setDefaultValues.
								if ((compare != null) && (!compare.isEmpty())
										&& (StringUtils.isNotBlank(compare.get(0)))) {
									isLoadMissing = false;
								}
								// For a user field with posted values, the column's combo items
								// and top pk list are cleared.
								if ((isUserProp) && (!defaultValues.isEmpty())) {
									commonFilterColumn.getComboItems().clear();
									commonFilterColumn.clearTopPkList();
								}
							}
							if (isLoadMissing) {
								filterColumn.setDefaultValues(defaultValues);
							} else {
								CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
								if ((isUserProp) && (!defaultValues.isEmpty())) {
									// Combo items whose value is among the posted values are
									// dropped before the constant default is set.
									commonFilterColumn.getComboItems()
											.removeIf(p -> defaultValues.contains(p.getValue()));
								}
								commonFilterColumn.setConstantDefaultValue(defaultValues);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A column with no depend-field entry is always kept. Otherwise it is kept only when it does
	 * not depend on the current field.
	 */
	private boolean isNotDependFilterColumn(Map<String, List<Object>> currentCommonFilter,
			Map<String, List<DependField>> dependFieldMap, FilterColumn dependFieldColumn,
			FilterColumn filterColumn) {
		return (!dependFieldMap.containsKey(filterColumn.getFieldName()))
				|| (isNotDependCurrentFilterColumn(dependFieldMap, currentCommonFilter,
						dependFieldColumn != null ? dependFieldColumn.getFieldName() : null, filterColumn));
	}

	/**
	 * Returns false when there is no current field. When the current field is an
	 * ItemClassTypeProp, it also returns false for an ItemClassProp column whose type prop name
	 * equals that field's name. Example: current field t and a column typed by t gives false, so
	 * that column's posted entry is not kept.
	 */
	private boolean checkNotIsItemClassProp(FilterField currentFilterField, FilterColumn filterColumn) {
		return (currentFilterField != null)
				&& ((!(currentFilterField.getLatestParent() instanceof ItemClassTypeProp))
						|| ((currentFilterField.getLatestParent() instanceof ItemClassTypeProp)
								&& ((!(filterColumn.getLatestParent() instanceof ItemClassProp))
										|| ((filterColumn.getLatestParent() instanceof ItemClassProp)
												&& (!currentFilterField.getFieldName().equals(
														((ItemClassProp) filterColumn.getLatestParent())
																.getTypePropName()))))));
	}

	/**
	 * Returns true when there is no current filter, when the column is the current one, or when
	 * the column does not depend on the current field directly or through a chain.
	 */
	private boolean isNotDependCurrentFilterColumn(Map<String, List<DependField>> dependFieldMap,
			Map<String, List<Object>> currentCommonFilter, String dependFieldName,
			FilterColumn filterColumn) {
		return (currentCommonFilter == null)
				|| (currentCommonFilter.get("FieldName").get(0)
						.equals(filterColumn.getFilterFieldName()))
				|| (!isDependCurrentCommonFilter(dependFieldMap, filterColumn.getFieldName(), dependFieldName));
	}

	/**
	 * Returns the first column whose filter field name equals the current filter's FieldName.
	 * Returns null when the current filter is null or nothing matches.
	 */
	private FilterColumn getDependFieldColumn(List<FilterColumn> commonFilterColumns,
			Map<String, List<Object>> currentCommonFilter) {
		for (FilterColumn commonFilterColumn : commonFilterColumns) {
			if ((currentCommonFilter != null) && (currentCommonFilter.get("FieldName").get(0)
					.equals(commonFilterColumn.getFilterFieldName()))) {
				return commonFilterColumn;
			}
		}
		return null;
	}

	/**
	 * Follows the chain of depend fields from currentFieldName. Example: with a depending on b and
	 * b on c, asking about a and c returns true on the second step. An OrgDependField never counts
	 * as a match but is still followed, and a null dependFieldName never matches.
	 */
	private boolean isDependCurrentCommonFilter(Map<String, List<DependField>> dependFieldMap,
			String currentFieldName, String dependFieldName) {
		List<DependField> dependFields = dependFieldMap.get(currentFieldName);

		// only the first depend field is followed
		if ((dependFields != null) && (!dependFields.isEmpty()))
			for (DependField dependField : dependFields) {
				if (!(dependField instanceof OrgDependField) && (dependField.getDependFieldName() != null)
						&& (dependField.getDependFieldName().equals(dependFieldName)))
					return true;
				return isDependCurrentCommonFilter(dependFieldMap, dependField.getDependFieldName(),
						dependFieldName);
			}
		return false;
	}

	/**
	 * Gives one entry per select field, in order, using the converted original name when the
	 * convert map has one.
	 */
	private List<String> getOriginalSelectFieldList(FilterParameter filterParameter) {
		List<String> originalSelectFieldList = new ArrayList(filterParameter.getSelectFields().size());
		for (String selectField : filterParameter.getSelectFields()) {
			String fConvertField = filterParameter.getConvertFieldsMap().get(selectField);
			if (fConvertField != null)
				originalSelectFieldList.add(fConvertField);
			else
				originalSelectFieldList.add(selectField);
		}
		return originalSelectFieldList;
	}
}
