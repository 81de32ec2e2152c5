package kd.bos.list;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import kd.bos.base.BasedataHelper;
import kd.bos.base.IBasedataController;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.BillListConfig;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListModelContext;
import kd.bos.entity.datamodel.MulCurrencyField;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterBuilderParameter;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.filter.ModelTypeFilterValueSetter;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.form.field.events.BaseDataCustomControllerEvent;
import kd.bos.form.field.events.BasedataControllerSourceEnum;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.list.column.ListTemplateTextColumnDesc;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.param.ParameterReader;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.beanutils.BeanUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BillList is the list control. It displays data on the form.
 */
@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {
	/** Auxiliary property of list. **/
	private ListCache listCache;
	/** List model. **/
	private IListModel listModel;
	/** Inner query filter, added to the list filters. */
	private QFilter innerQFilter;
	/** Defaults to true; when false the detail grid entry entities are used. */
	private boolean isIncludeParent = true;

	private ControlContext context = null;
	/** Whether to clear the selection when the list is refreshed. */
	private boolean isClearSelection;
	/** Sort order. **/
	private String orderBy;
	/** Serialized filter of the list. **/
	private String listFilter;
	/**
	 * Filters that are not user filters, collected while building the filter parameter.
	 */
	private final List<QFilter> notUsersQFilters = new ArrayList<>();

	private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();

    private final List<BeforePackageDataListener> beforePackageDataListeners = new ArrayList<>();

	/** set filter event listener. */
	private final List<SetFilterListener> setFilterListeners = new ArrayList<>();

	/** Listeners for creating the list data provider. **/
	private final List<CreateListDataProviderListener> createListDataProviderListeners = new ArrayList<>();
	String pageId;

	// Entry entities of the detail grid
	List<EntryEntityDto> detailGridEntityEntryEntities = new ArrayList<>();
	private SelectedRowCondition selectedRowCondition;

	interface IParameterReader {
		Map<String, Object> loadBillParameterObjectFromCache(String formId);
	}

	/**
	 * Gets the keys of the entry entities used by the list.
	 */
	private Set<String> getEntryEntitySet() {
		List<EntryEntityDto> entryEntityDtos = new ArrayList<>();
		// Without the parent, the detail grid entries are used together with the first context
		// entry whose key matches the entity name, ignoring case.
		if (!isIncludeParent) {
			entryEntityDtos.addAll(detailGridEntityEntryEntities);
			for (EntryEntityDto entryEntityDto : getContext().getEntryEntityDtos()) {
				if (getEntityType().getName().equalsIgnoreCase(entryEntityDto.getKey())) {
					entryEntityDtos.add(entryEntityDto);
					break;
				}
			}
		}
		else {
			entryEntityDtos.addAll(getSelectedEntryEntityDtos());
		}
		// The set removes duplicate keys that arrive from both sources.
		Set<String> entryEntitySet = new HashSet<>(16);
		for (EntryEntityDto entryEntityDto : entryEntityDtos) {
			entryEntitySet.add(entryEntityDto.getKey());
		}
		return entryEntitySet;
	}

	private void registerListColumnListeners(Control control) {
	    if (control instanceof ListOperationColumn){
	        ListOperationColumnDesc operationDesc = new ListOperationColumnDesc(control.getKey(), null, null,
                    ((ListOperationColumn)control).getOperationColItems());
	        // The description is built once here. The listener sets that same instance on every
	        // column event.
	        getListModel().addOperationColumnListeners(t-> t.setColumnDesc(operationDesc));
        }
	    if (control instanceof TemplateTextListColumn){
            ListTemplateTextColumnDesc templateTextDesc = new ListTemplateTextColumnDesc(control.getKey(), null, null,
                    ((TemplateTextListColumn)control).getTemplateTextItem());
            getListModel().addTemplateTextColumnListeners(t -> t.setColumnDesc(templateTextDesc));
        }
    }

	private String getPageId() {
		// The view page id is read once and then reused for every later call.
		if (pageId == null) {
			pageId = getView().getPageId();
		}
		return pageId;
	}


	private void setPageCache(boolean clearPageRowCache) {
		if (clearPageRowCache) {
		    // The row cache is cleared before page size and scroll state are reset, so no stale
		    // rows survive a refresh.
		    PageRowCacheUtils.clearPageRowcache(getPageId(), getKey());
            AbstractGrid.GridState entryState = getEntryState();
			Map<String, Object> billParam = loadBillParameterObjectFromCache();
			Integer loadMaxPageSize = loadMaxPageSize(billParam);
			// The bill parameter page size applies only when the control has none of its own.
			if (getMaxPageSize() == null&& loadMaxPageSize != null) {
				entryState.setMaxPageSize(loadMaxPageSize);
			}
			// Scroll load from the bill parameter applies only when the control leaves it unset.
			if (isScrollLoad() == null) {
				entryState.setScrollLoad(isScrollLoad(billParam));
			}
			resetScrollState(entryState);
		}

		// A requested clear resets to page 1 but keeps the selection in lookup mode. Otherwise the
		// whole entry state is cleared.
		if (getContext().isClearSelection() || isClearSelection()) {
			AbstractGrid.GridState entryState = getEntryState();
			entryState.setCurrentPageIndex(1);
			if (!context.isLookup()) {
				clearSelection();
			}
		} else {
			clearEntryState();

		}
	}

	private Map<String, Object> loadBillParameterObjectFromCache() {
		return new IParameterReader() {

			@Override
			public Map<String, Object> loadBillParameterObjectFromCache(String formId) {
				return ParameterReader.loadBillParameterObjectFromCache(formId);
			}
		}.loadBillParameterObjectFromCache(getEntityType().getName());

	}

	private Integer loadMaxPageSize(Map<String, Object> billParam) {
		if (billParam != null) {
			Object mPageSize = billParam.get("maxpagesize");
			if (mPageSize != null) {
				// The value must be a numeric String, for example "50" gives 50. Other types or
				// text throw.
				return Integer.parseInt((String) mPageSize);
			}
			else {
				return null;
			}
		}
		return null;
	}

	private boolean isScrollLoad(Map<String, Object> billParam) {
		if (billParam != null) {
			Object isScrollLoad = billParam.get("isscrollload");
			if (isScrollLoad != null) {
				// Only "true", ignoring case, enables scroll load. A missing map or key gives
				// false.
				return Boolean.parseBoolean(isScrollLoad.toString());
			}
			else {
				return false;
			}
		}
		return false;
	}

	public void clearData() {
		IClientViewProxy clientViewProxy = (IClientViewProxy)view.getService(IClientViewProxy.class);
		// This only asks the client control to clear. The model and caches are not touched here.
		clientViewProxy.invokeControlMethod(getKey(), "clear");
	}

	/**
	 * Scroll load scenario, scrolls the card scroll bar to the top.
	 */
	@KSMethod
	public void setCardScrollBarToTop() {
		clientViewProxy.invokeControlMethod(key, "setCardScrollBartoTop", true);
	}

	private Set<String> canNotReadFields;

	/**
	 * Gets the query conditions of the list data, such as customized filter conditions, query conditions, organization permissions, data permissions, etc.
	 */
	public FilterParameter generalFilterParameter() {
		// The public variant always includes the grid column filters.
		return createFilterparameter(true);
	}

	@NotNull
	private FilterParameter createFilterparameter(boolean isIncludeColumnFilter) {
		try (EntityTraceSpan span = EntityTracer.create("list", "BillList.generalFilterParameter")) {
			List<QFilter> myQFilters = new ArrayList<>();
			// Attention: Organization and data rights are processed last
			myQFilters.addAll(getFilterParameter().getQFilters());
			if (getView().getFormShowParameter() instanceof ListShowParameter) {
				ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
				if (!listShowParameter.getListFilterParameter().getQFilters().isEmpty()) {
					// Filters from the show parameter are only recorded as non-user filters here.
					// They are not appended to the query list.
					notUsersQFilters.addAll(listShowParameter.getListFilterParameter().getQFilters());
				}
			}
			String isQueryUserFavorite = getView().getPageCache().get("isQueryUserFavorite");
			// In lookup mode with a favorite query, the query filter is only added for fast filters
			boolean notAddQueryFiter = isLookUp() && isQueryUserFavorite != null && "true".equals(isQueryUserFavorite)
					&& !"fast".equals(getView().getPageCache().get("queryFilterParameterType"));
			if (!notAddQueryFiter) {
				myQFilters.addAll(getQueryFilterParameter().getQFilters());
			}
			myQFilters.addAll(getClientQueryFilterParameter().getQFilters());
			if (innerQFilter != null) {
				myQFilters.add(innerQFilter);
				notUsersQFilters.add(innerQFilter);
			}
			if (StringUtils.isNotBlank(listFilter)) {
				QFilter pluginQFilter = QFilter.fromSerializedString(listFilter);
				myQFilters.add(pluginQFilter);
				notUsersQFilters.add(pluginQFilter);
			}
			if (getFilter() != null) {
				IDataModel model = getView().getModel();
				FilterBuilderParameter filterBuilderParameter = new FilterBuilderParameter((MainEntityType) getEntityType(), getFilter())
						.setFilterValueSetter(new ModelTypeFilterValueSetter(model)).setNeedParseBaseDataIds(true);
				FilterBuilder filterBuilder = new FilterBuilder(filterBuilderParameter);
				filterBuilder.buildFilter();
				if (filterBuilder.getQFilter() != null) {
					myQFilters.add(filterBuilder.getQFilter());
				}
				notUsersQFilters.addAll(filterBuilder.getQFilters());
			}
			AbstractGrid.GridState state = getEntryState();
            if (isIncludeColumnFilter && state.getColumnQFilter() != null) {
				// Column filters are stored as a Base64 serialized collection of QFilter. They are
				// skipped when isIncludeColumnFilter is false.
				myQFilters.addAll((Collection<QFilter>) SerializationUtils.deSerializeFromBase64(state.getColumnQFilter()));
			}
			// Order set on the control, falling back to the order of the filter parameter
			String myOrderBy = orderBy;
			if (StringUtils.isBlank(myOrderBy)) {
				myOrderBy = getFilterParameter().getOrderBy();
			}
			// The event is built before the designer sort, the listeners and the final order
			// overrides run. Later steps replace its order, so the precedence is: control order,
			// designer sort settings, listeners, client query order, grid sort info.
			SetFilterEvent setFilterEvent = new SetFilterEvent(this, myQFilters, myOrderBy);
			setFilterEvent.setMainOrgQFilter(getMainOrgQFilter());
			// Org and permission filters travel separately on the event and are merged only by
			// getMergeQFilters at the end.
			notUsersQFilters.add(getMainOrgQFilter());
			if (getSpecialDataPermQFilter() != null) {
				setFilterEvent.setSpecialDataPermQFilter(getSpecialDataPermQFilter());
				notUsersQFilters.add(getSpecialDataPermQFilter());
			}
			setFilterEvent.setDataPermQFilters(getDataPermQFilters());
			notUsersQFilters.addAll(getDataPermQFilters());

			EntityType et = getEntityType();
			IListView listView = getListView();
			if (et instanceof BasedataEntityType && listView != null) {
				BasedataEntityType dt = (BasedataEntityType) et;

				ListShowParameter param = null;
				FormShowParameter parameter = getView().getFormShowParameter();
				if (parameter instanceof ListShowParameter) {
					param = (ListShowParameter) parameter;
				} else {
					param = new ListShowParameter();
				}

				BaseDataCustomControllerEvent event = new BaseDataCustomControllerEvent(this, param,
						BasedataControllerSourceEnum.LIST);
				// In lookup mode the basedata controllers build their core filter for the F7
				// source instead of the list source.
				if (isLookUp()) {
					event = new BaseDataCustomControllerEvent(this, param, BasedataControllerSourceEnum.F7);
				}
				List<IBasedataController> controllers = BasedataHelper.createPlugin(dt.getBasedataControllersProp());
				for (IBasedataController controller : controllers) {
					controller.buildBaseDataCoreFilter(event);
				}
				// Core filters are set only when at least one controller produced some, so an
				// empty list never replaces the event's value.
				if (!event.getQfilters().isEmpty()) {
					setFilterEvent.setBasedataCoreQFilters(event.getQfilters());
					notUsersQFilters.addAll(event.getQfilters());
				}
			}
			// This may overwrite the order chosen above with sort settings from the designer, the
			// user scheme or the list cache. Listeners run after it and can change the order
			// again.
			setDesignerFilter(setFilterEvent);

			// Trace tags are built only for realtime spans, so the filter lists are not rendered
			// otherwise.
			if (span.isRealtime()) {
				span.addLocaleTag("FilterParameter.filters", getFilterParameter().getQFilters());
				span.addLocaleTag("ClientQueryFilterParameter.filters", getClientQueryFilterParameter().getQFilters());
				span.addLocaleTag("MainOrgQFilter", getMainOrgQFilter());
				span.addLocaleTag("SpecialDataPermQFilter", getSpecialDataPermQFilter());
				span.addLocaleTag("DataPermQFilters", getDataPermQFilters());
				span.addLocaleTag("myQFilters", myQFilters);
			}

			// Listeners see the full filter set, including org and data permission filters, and
			// may replace any of them. Only the two order overrides below run after them.
			for (SetFilterListener setFilterListener : setFilterListeners) {
				setFilterListener.setFilter(setFilterEvent);
			}
			// When opened from a scheme filter column with selected rows, the plugin filters also count as non-user filters
			if (getView().getFormShowParameter() instanceof ListShowParameter && selectedRowCondition != null
					&& !selectedRowCondition.getFilterValues().isEmpty()) {
				ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
				Object isFromSchemeFilterColumnObject = listShowParameter.getCustomParams()
						.get("isFromSchemeFilterColumn");
				if (isFromSchemeFilterColumnObject != null
						&& Boolean.parseBoolean(isFromSchemeFilterColumnObject.toString()) && listView != null
						&& listView.getTreeListView() == null) {
					notUsersQFilters.addAll(setFilterEvent.getQFilters());
					notUsersQFilters.addAll(setFilterEvent.getCustomQFilters());
				}
			}
			if (span.isRealtime()) {
				span.addLocaleTag("MainOrgQFilter.after", setFilterEvent.getMainOrgQFilter());
				span.addLocaleTag("SpecialDataPermQFilter.after", setFilterEvent.getSpecialDataPermQFilter());
				span.addLocaleTag("DataPermQFilters.after", setFilterEvent.getDataPermQFilters());
				span.addLocaleTag("PlugCustom.filter.1", setFilterEvent.getQFilters());
				span.addLocaleTag("PlugCustom.filter.2", setFilterEvent.getCustomQFilters());
				span.addLocaleTag("BasedataCoreQFilters", setFilterEvent.getBasedataCoreQFilters());
				span.addLocaleTag("PlugCustom.orderBy", setFilterEvent.getOrderBy());
			}

			// A client query order replaces whatever order the listeners or the designer set.
			if (StringUtils.isNotBlank(getClientQueryFilterParameter().getOrderBy())) {
				setFilterEvent.setOrderBy(getClientQueryFilterParameter().getOrderBy());
			}
			// The sort info of the grid is applied last
			if (StringUtils.isNotBlank(state.getSortInfo())) {
				setFilterEvent.setOrderBy(state.getSortInfo());
			}
			return new FilterParameter(setFilterEvent.getMergeQFilters(), setFilterEvent.getOrderBy());
		}
	}

	@Nullable
	private IListView getListView() {
		IListView listView = null;
		// Returns null when the view is not a list view. Callers must check for that.
		if (getView() instanceof IListView) {
			listView = (IListView) getView();
		}
		return listView;
	}


	/*
	 * Collects the property names of all filters, including nested ones.
	 */
	@SuppressWarnings("unused")
    private List<String> parseQFilters(List<QFilter> filters) {
		// This collects unique property names in first-seen order, including nested filters. Null
		// filters are skipped.
		List<String> all = new ArrayList<>();
		for (QFilter qfilter : filters) {
			if (qfilter == null) {
				continue;
			}
			if (!all.contains(qfilter.getProperty())) {
				all.add(qfilter.getProperty());
			}
			// If there are nested
			List<QFilter.QFilterNest> nests = qfilter.getNests(true);
			for (QFilter.QFilterNest nest : nests) {
				if (nest.getFilter() == null || all.contains(nest.getFilter().getProperty())) {
					continue;
				}
				all.add(nest.getFilter().getProperty());
			}
		}
		return all;
	}

	/**
	 * 设计器相关的过滤条件的设置
	 *
	 * @param setFilterEvent
	 *            过滤事件
	 */
	private void setDesignerFilter(SetFilterEvent setFilterEvent) {
		// Up to three sources set the order, each overwriting the one before: sort setting, user
		// scheme sort, list cache field sort. Metadata is loaded at most once and only when a
		// source is non-empty.
		List<FieldSort> mySortSetting = getSortSetting();
		MainEntityType dataEntityType = null;
		if (!mySortSetting.isEmpty()) {
			StringBuilder orderBuilder = new StringBuilder();
			dataEntityType = EntityMetadataCache.getDataEntityType(getEntityId());
			for (FieldSort fs : mySortSetting) {
				FilterField ff = FilterField.create(dataEntityType, fs.getFieldName());
				if (ff != null) {
					orderBuilder.append(ff.getFullFieldName());
					orderBuilder.append(" ");
					orderBuilder.append(fs.getSortType().toString());
					orderBuilder.append(",");
				}
			}
			// Fields that FilterField cannot resolve are skipped. If none resolve, the order
			// becomes an empty string and replaces the earlier one.
			setFilterEvent.setOrderBy(StringUtils.removeEnd(orderBuilder.toString(), ","));
		}
		if (StringUtils.isNotBlank(getListCache().getSchemeId())) {
			List<FieldSort> fieldSortConfig = null;
			String setting = getModel()
					.getCurrUserSetting(getListColumnSettingKey(getListCache().getSchemeId()) + "_sort");
			if (StringUtils.isNotBlank(setting)) {
				fieldSortConfig = SerializationUtils.fromJsonStringToList(setting, FieldSort.class);
			}
			if (fieldSortConfig != null && !fieldSortConfig.isEmpty()) {
				if (dataEntityType == null) {
					dataEntityType = EntityMetadataCache.getDataEntityType(getEntityId());
				}
				initSetFilterEventByFieldSorts(setFilterEvent, fieldSortConfig, dataEntityType);
			}

		}

		List<FieldSort> fieldSortConfig = getListCache().getFieldSortConfig();
		if (!fieldSortConfig.isEmpty()) {
			if (dataEntityType == null) {
				dataEntityType = EntityMetadataCache.getDataEntityType(getEntityId());
			}
			initSetFilterEventByFieldSorts(setFilterEvent, fieldSortConfig, dataEntityType);
		}
	}

	private static void initSetFilterEventByFieldSorts(SetFilterEvent setFilterEvent, List<FieldSort> fieldSortConfig,
			MainEntityType dataEntityType) {
		// Builds "full1 type1,full2 type2" for two resolved fields. The trailing comma is
		// stripped, and unresolvable fields are dropped.
		StringBuilder orderBuilder = new StringBuilder();
		for (FieldSort fs : fieldSortConfig) {
			FilterField ff = FilterField.create(dataEntityType, fs.getFieldName());
			if (ff != null) {
				orderBuilder.append(ff.getFullFieldName());
				orderBuilder.append(" ");
				orderBuilder.append(fs.getSortType().toString());
				orderBuilder.append(",");
			}
		}
		setFilterEvent.setOrderBy(StringUtils.removeEnd(orderBuilder.toString(), ","));
	}

	private IListModel createListModel() {
	    // The model class is created by name, so it must be registered in TypesContainer.
	    IListModel iListModel = (IListModel) TypesContainer.createInstance("kd.bos.mvc.list.ListModel");
		iListModel.setEntityId(getEntityType().getName());
		iListModel.setDataEntityType(getEntityType());
		iListModel.setPageId(getPageId());
		iListModel.setBeforePackageDataListeners(beforePackageDataListeners);
		iListModel.setPackageDataListeners(packageDataListeners);
		iListModel.setLookup(getContext().isLookup());
        iListModel.setListUserOption(getListUserOption());
        iListModel.setMaxReturnData(getMaxReturnData());
        return iListModel;
	}

	private void fireCreateListDataProviderListeners(IListModel model) {
		BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
		for (CreateListDataProviderListener createListDataProviderListener : createListDataProviderListeners) {
			createListDataProviderListener.createListDataProvider(args);
		}
		// Listeners share one args object, so the last one that sets a provider wins. If none
		// does, the model keeps its own.
		if (args.getListDataProvider() != null) {
			model.setProvider(args.getListDataProvider());
		}
	}

	/**
	 * get the list model
	 *
	 * @return List model.
	 */
	public IListModel getListModel() {
		return getListModel(null);
	}

    private BillListConfig getBillListConfig() {
        BillListConfig billListConfig = new BillListConfig();
        // Returns a fresh config each call. When the custom parameter JSON is present, its
        // properties are copied in.
        String billlistConfigStr = (String) getView().getFormShowParameter().getCustomParam("list_billlistconfig");
        if (billlistConfigStr != null){
            try {
                BillListConfig deseBillListConfig = (BillListConfig) SerializationUtils.fromJsonString(billlistConfigStr, BillListConfig.class);
                BeanUtils.copyProperties(billListConfig, deseBillListConfig);
            } catch (IllegalAccessException e) {
                // Reflection failures while copying are rethrown unchecked.
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        return billListConfig;
    }

	/**
	 * get the list model
	 *
	 * @return List model.
	 */
	private IListModel getListModel(Consumer<IListModel> initListModel) {

		// The model is created once. Provider listeners fire only at creation, but initListModel
		// runs on every call.
		if (listModel == null) {
			listModel = createListModel();
			fireCreateListDataProviderListeners(listModel);
		}

		initListModel(initListModel, listModel);
		return listModel;
	}

	private void initListModel(Consumer<IListModel>initListModel, IListModel listModel) {
		if (initListModel != null) {
			// The caller's initializer runs first. The settings below then override any of the
			// same properties it set.
			initListModel.accept(listModel);
		}
		ListModelContext listModelContext = new ListModelContext();
		listModelContext.setRootPageId(getView().getFormShowParameter().getRootPageId());
        listModelContext.setAppId(getView().getFormShowParameter().getServiceAppId());
        listModelContext.setBillListConfig(getBillListConfig());
		listModel.setListModelContext(listModelContext);
		listModel.setRegisterPropertyListeners(getRegisterPropertyListeners());
		Set<String> selectFields = getListCache().getHeaderSelectFields();
		Set<String> selectFieldsWithNotCompare = getListCache().getHeaderSelectFieldsWithNotCompare();
		// Client query select fields are added to the sets returned by the list cache.
		selectFields.addAll(getClientQueryFilterParameter().getSelectFields());
		selectFieldsWithNotCompare.addAll(getClientQueryFilterParameter().getSelectFieldsWithNotCompare());
		listModel.setSelectFields(new ArrayList<String>(selectFields));
		listModel.setSelectFieldsWithNotCompare(new ArrayList<String>(selectFieldsWithNotCompare));
		listModel.setDefaultOrder(listCache.isDefaultOrder(isDefaultOrder()));
		listModel.setListUserOption(getListUserOption());
		if (StringUtils.isNotEmpty(listCache.getRouteKey())) {
			// Route and archive keys are set together, and only when a route key exists.
			listModel.setRouteKey(listCache.getRouteKey());
			listModel.setAchiveKey(listCache.getArchiveKey());
		}
	}

	private String getBizAppId() {
		return ShowFormHelper.getBizAppId(getView().getFormShowParameter());
	}


    List<String> getShowGroupSumFields(List<ListField> listFields) {
        // Group sum fields are named through MulCurrencyField::getFieldName.
        return getShowGroupSumFields(MulCurrencyField::getFieldName, listFields);
	}

}
