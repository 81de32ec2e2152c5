package kd.bos.list;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import kd.bos.context.RequestContext;
import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.MulCurrencyField;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.filter.TypeChange;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.BaseDataColumnDesc;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IMobileView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.events.ActiveViewEvent;
import kd.bos.form.control.events.ActiveViewListener;
import kd.bos.form.events.AfterMobileListPushDownRefreshEvent;
import kd.bos.form.events.AfterMobileListPushDownRefreshListener;
import kd.bos.form.events.ScrollListEvent;
import kd.bos.form.events.ScrollListListener;
import kd.bos.form.field.events.ListExpandEvent;
import kd.bos.form.field.events.ListExpandListener;
import kd.bos.form.field.format.FlexValueFormatter;
import kd.bos.list.events.ListColumnSetListener;
import kd.bos.list.events.ListRowFilterEvent;
import kd.bos.list.events.ListRowSortEvent;
import kd.bos.list.events.SetCellFieldValueArgs;
import kd.bos.list.events.SetCellFieldValueEvent;
import kd.bos.list.events.SetCellFieldValueListener;
import kd.bos.list.query.QueryFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
@KSObject
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {

	private ListCache listCache;
	
	BillListSelection billListSelection;

	ListUserOption listUserOption;

	private boolean isIndexMode = false;

	private boolean hasFilter = false;

	private ControlContext context = null;

    private final List<ListColumnSetListener> listColumnSetFilterListeners = new ArrayList<>(10);
    private final List<AfterMobileListPushDownRefreshListener> mobileListPushDownRefreshListeners = new ArrayList<>();

    private final List<ActiveViewListener> activeViewListeners = new ArrayList<>();

    private final List<SetCellFieldValueListener> setCellFieldValueListeners = new ArrayList<>();

    private final List<ScrollListListener> scrollListListeners = new ArrayList<>();
    private String entityId;
    private String billFormId;

    private final List<Consumer<ListRowSortEvent>> listRowSortListeners=new ArrayList<Consumer<ListRowSortEvent>>();

    private final List<Consumer<ListRowFilterEvent>> listRowFilterListeners=new ArrayList<Consumer<ListRowFilterEvent>>();
	
    /**
     * The list is treated as SQL-queried when any one source says so: the list show parameter's
     * flag, a cached query type of "1", or the global QueryFactory setting. When the view was not
     * opened with a ListShowParameter, only the last two are checked.
     */
    private boolean isSqlQuery() {
        String thisQueryType = getCachedQueryType();
        if (this.getView().getFormShowParameter() instanceof ListShowParameter) {
            ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
            return listShowParameter.isSqlQuery() || "1".equals(thisQueryType)
                    || QueryFactory.isSqlQuery();
        } else {
            if ("1".equals(thisQueryType)) {
                return true;
            }
            return QueryFactory.isSqlQuery();
        }
    }

    /**
     * 获取当前是否ORM还是SQL查询。
     */
    private String getCachedQueryType() {
        // The first call stores the current type in the list cache. Every later call returns the
        // cached value, so the query type stays fixed for the life of the page even if
        // getQueryType changes.
        String thisQueryType = getQueryType();
        String cachedQueryType = listCache.getQueryType();
        if ("".equals(cachedQueryType)) {
            listCache.setQueryType(thisQueryType);
        } else {
            // 缓存中已有查询类型时，以缓存为准
            thisQueryType = cachedQueryType;
        }
        return thisQueryType;
    }

	private boolean multi  = true;
    private boolean isSumDataLoadOnFirst;

	String cachedBillFormId;

	private boolean isRowSort;

	@SimplePropertyAttribute(name = "Multi")
	@DefaultValueAttribute("true")
	@SdkInternal
	public boolean isMulti() {
		return multi;
	}
 
	@SdkInternal
	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	@SdkInternal
	public boolean isSumDataLoadOnFirst() {
		return isSumDataLoadOnFirst;
	}

	@SdkInternal
	public void setSumDataLoadOnFirst(boolean isSumDataLoadOnFirst) {
		this.isSumDataLoadOnFirst = isSumDataLoadOnFirst;
	}

	/**
	 * Computed once and reused while it is non-null. The cached bill form id wins when it is set
	 * and differs from the entity id, ignoring case. Next comes the billFormId field, but only
	 * when entityId is blank. Otherwise the entity id is used.
	 */
	private String getCachedBillFormId() {
		if (cachedBillFormId == null) {
			cachedBillFormId = entityId;
			if (StringUtils.isNotBlank(listCache.getBillFormId()) && !listCache.getBillFormId().equalsIgnoreCase(getEntityId())) {
				cachedBillFormId = listCache.getBillFormId();
			} else if (StringUtils.isNotBlank(billFormId) && StringUtils.isBlank(entityId)) {
				cachedBillFormId = billFormId;
			}
		}
		return cachedBillFormId;
	}

	/**
	 * 获得列表前端配置信息
	 *
	 * @return 列表前端配置信息
	 */
	public ListUserOption getListUserOption() {
		if (listUserOption != null) {
			return listUserOption;
		}
		if (StringUtils.isEmpty(getCachedBillFormId())) {
			listUserOption = createListUserOption();
		}
		FormConfig cfg = null;
		if (getView() instanceof IMobileView) {
			cfg = FormMetadataCache.getMobListFormConfig(getCachedBillFormId());
		} else {
			cfg = FormMetadataCache.getListFormConfig(getCachedBillFormId());
		}
		if (cfg == null) {
			listUserOption = createListUserOption();
		} else {
			// Per-user options are keyed by the current user id, which must parse as a long or
			// parseLong throws.
			Map<String, Object> listUserOptions = ParameterHelper.getListOptions(
					Long.parseLong(RequestContext.get().getUserId()), getEntityId(), cfg.getListUserOption(),
					null);
			listUserOption = createListUserOption(listUserOptions);
		}
		return listUserOption;
	}

	protected ListUserOption createListUserOption() {
		return new ListUserOption();
	}

	protected ListUserOption createListUserOption(Map<String, Object> listUserOptions) {
		return new ListUserOption(listUserOptions);
	}

	@SdkInternal
	public void setListUserOption(ListUserOption listUserOption) {
		this.listUserOption = listUserOption;
	}

	private void cacheListViewFilterParameter(FilterParameter filterParameter) {
		// The filter parameter is cached only when the view was opened as a list.
		if (getView().getFormShowParameter() instanceof ListShowParameter) {
			getListCache().setListViewFilterParameter(filterParameter);
		}
	}

	@SdkInternal
	public void refreshData() {
		// Resets to page 1 before binding, so a refresh always reloads from the first page.
		// Push-down listeners run after the new data is bound.
		GridState entryState = getEntryState();
		entryState.setCurrentPageIndex(1);
		bindData(null, true);
		AfterMobileListPushDownRefreshEvent mobileListPushDownRefreshEvent = new AfterMobileListPushDownRefreshEvent(this);
		for (AfterMobileListPushDownRefreshListener mobileListPushDownRefreshListener : mobileListPushDownRefreshListeners) {
			mobileListPushDownRefreshListener.afterPushDownRefresh(mobileListPushDownRefreshEvent);
		}
	}

	@Override
	@SdkInternal
	public Map<String, Object> createClientConfig() {
		// Most flags are put only when they are on, so a missing key means the feature is off.
		Map<String, Object> map = new HashMap<String, Object>();
		if (getCtlTips() != null) {
			map.put("tips", getCtlTips());
		}
		if (hasFilter) {
			map.put("hasFilter", isHasFilter());
		}
		map.put("isIncludeEntry", isIncludeEntry());
		List<EntryEntityDto> entryEntityDtos = new ArrayList<>(10);
		for (EntryEntityDto entryEntityDto : context.getEntryEntityDtos()) {
		    // Dots in the primary key field name become underscores, e.g. "entry.id" becomes
		    // "entry_id". The renaming is applied to the new dto, not to the one held by the
		    // context.
		    EntryEntityDto newEntryEntityDto = new EntryEntityDto(entryEntityDto);
            newEntryEntityDto.setPkFieldName(newEntryEntityDto.getPkFieldName().replace(".", "_"));
		    entryEntityDtos.add(newEntryEntityDto);
        }
		map.put("entryentities", entryEntityDtos);
		map.put("mergerow", getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams()));
		if (isSqlQuery()) {
			map.put("queryType", "SqlQuery");
		}
		if (isScrollLoad()) {
			map.put("isScrollLoad", true);
		}

		// The custom parameter is read as a String. Only "true", in any case, enables page
		// changing.
		if (getView().getFormShowParameter().getCustomParam("enabledChangePage") != null
				&& Boolean.parseBoolean((String) getView().getFormShowParameter().getCustomParam("enabledChangePage"))) {
			map.put("enabledChangePage", true);
		}

		if (!isSelectedAll()) {
			map.put("suppressSelectAllRows", true);
		}

		if (!isMultiSelect()) {
			map.put("ismul", false);
		}
		List<ListField> summaryListFields = getSummaryListFields(getEntityType().getName());
		if (!summaryListFields.isEmpty()) {
			map.put("hsf", true);
		}
		if(isIndexMode()){
			map.put("isindexmode",true);
		}

		Integer maxPageSize=getMaxPageSize();
		if (maxPageSize!=null) {
			map.put("maxPageSize",maxPageSize);
		}
		List<MulCurrencyField> showGroupSumFields=getShowGroupSumFields(Function.identity(),getListModel().getProvider().getVisibleSelectFieldList());
		if(! showGroupSumFields.isEmpty()){
			map.put("mulCurrencyFields",  showGroupSumFields);
		}
		return map;
	}

	/**
	 * 更新对当前页面控件的修改
	 */
	private void updateControlMeta() {
		List<Object> list = new ArrayList<Object>();
		list.add(getKey());
		list.add(createClientConfig());
		clientViewProxy.addAction("updateControlMetadata", list);
	}

	@SdkInternal
	public void selectCard(Integer row) {

	}

	@SdkInternal
	public void activeView(String args) {
		if (args == null) {
			return;
		}
		// Listeners run before the chosen view is stored under "selectview". Selection is then
		// rebuilt from the current rows, and the entry state is cleared when nothing stays
		// selected.
		ActiveViewEvent event = new ActiveViewEvent(this, args);
		for (ActiveViewListener listener : activeViewListeners) {
			listener.activeView(event);
		}
		getView().getPageCache().put("selectview", args);
		restoreSelection(listCache.getCurrentListAllRowCollection());
		invokeSelectedRows();
		if (listCache.getCurrentCachedSelectedRows().isEmpty()) {
			clearEntryState();
		}

	}

	@SdkInternal
	public void setRowSort(String columnName, int sortStyle) {
		// The row-sort flag is set even when the column name is null or empty and the method
		// returns without sorting.
		isRowSort=true;
		String sortName = getSortName(sortStyle);
		GridState state = getEntryState();
		if (columnName==null || columnName.equals("")){
			return;
		}
		
		// A style other than 1 or 2 gives no sort name and clears the sort info. The main org id
		// is passed only when exactly one main org is selected.
		if( sortName != null ){
			BillListHeaderFilterParser billListHeaderFilterParser=new BillListHeaderFilterParser(getListCache().getAppendingListColumnFilters(),
					getEntryState(),listRowFilterListeners, (MainEntityType)getEntityType(),
					getContext().getFieldCompareTypeMap(),getListCache().getFieldKeyMap(), getContext().getExtendedFlexDimensionsList(),getBizAppId(),getSelectedMainOrgIds().size()==1? getSelectedMainOrgIds().get(0):null);
			String rowSortInfo=billListHeaderFilterParser.getRowSortInfo( columnName,  sortName);
			state.setSortInfo(rowSortInfo);
		}else {
			state.setSortInfo(null);
		}

		// Sort listeners run after the sort info is stored and before rebinding, so they see the
		// new sort.
		ListRowSortEvent listRowSortEvent = new ListRowSortEvent(this);
		for(Consumer<ListRowSortEvent> listRowSortListener:listRowSortListeners ) {
			listRowSortListener.accept(listRowSortEvent);
		}
		bindData(null,true);
	}

	private String getColumnFullName(String columnName, Map<String, FilterField> filterFields){
		HeaderFieldNameConverter headerFieldNameConverter = new HeaderFieldNameConverter(getListCache().getFieldKeyMap(), (MainEntityType) getEntityType());
		FilterField columnFilterField = headerFieldNameConverter.getColumnFilterField(columnName,filterFields);

		return columnFilterField.getFullFieldName();
	}

	/**
	 * 1 gives "asc", 2 gives "desc", anything else gives null.
	 */
	private String getSortName(int sortStyle) {
		if (sortStyle == 1) {
			return "asc";
		} else if (sortStyle == 2) {
			return "desc";
		}
		return null;
	}

	private final List<ListExpandListener> listExpandListeners = new ArrayList<ListExpandListener>();
	private BiFunction<List<IListColumn>, Map<String, FilterField>, HeaderFilterParameter> builderHeaderQFilters;

	@KSMethod
	public void addListExpandListener(ListExpandListener listener) {
		this.listExpandListeners.add(listener);
	}

	public void expandClick(Object pkId, int rowIndex) {
		// Expand listeners run first, then cell-value listeners for the same row.
		ListExpandEvent evt = new ListExpandEvent(this, pkId, rowIndex);
		for (ListExpandListener l : listExpandListeners)
			l.expandClick(evt);
		fireSetCellFieldValueListeners(rowIndex);
	}

	private void fireSetCellFieldValueListeners(int rowIndex){
		SetCellFieldValueArgs setCellFieldValueArgs;
		for(SetCellFieldValueListener setCellFieldValueListener: setCellFieldValueListeners) {
			// Each listener gets fresh args, so events from one listener are never pushed again
			// for the next. Events with a blank key are skipped.
			setCellFieldValueArgs = new SetCellFieldValueArgs();
			setCellFieldValueArgs.setRowIndex(rowIndex);
			setCellFieldValueListener.setCellFieldValue(setCellFieldValueArgs);
			for(SetCellFieldValueEvent e : setCellFieldValueArgs.getSetCellFieldValueEvents()) {
				if(StringUtils.isNotBlank(e.getKey())) {
					IClientViewProxy clientViewProxy = (IClientViewProxy)
							this.view.getService(IClientViewProxy.class);
					clientViewProxy.setEntryFieldValue(this, e.getKey(), e.getRowIndex(), e.getValue());
				}
			}
		}
	}

	@Override
    @SdkInternal
	public void postBack(Object value) {
        // The posted value must be a Map. Its "cardSelectStatus" entry is cached as a Boolean.
        super.postBack(value);
        listCache.putCardSelectStatus((Boolean) ((Map) value).get("cardSelectStatus"));
        GridState entryState = getEntryState();
		// Selections are merged into the cache only when isPC1WPageRows is false. The page cache
		// is saved in both cases.
		if (!isPC1WPageRows(entryState)) {         
			ListSelectedRowCollection cachedSelectedRows = listCache.getCachedSelectedRows();
			ListSelectedRowCollection currentPageSelectedRows = billListSelection.getCurrentPageSelectedRows();
			ListSelectedRowCollection appendSelectedRows = listCache.getAppendCachedSelectedRows();
			createBillListSelectedRowsParser().cacheCurrentSelectedRows(cachedSelectedRows, currentPageSelectedRows, appendSelectedRows);
		}
		listCache.savePageCache();
	}
    
    /**
     * 设置单元格值
     * 
     * @param key
     *            字段标识
     * @param rowIndex
     *            行号
     * @param value
     *            值
     */
    @SdkInternal
    public void setCellFieldValue(String key, int rowIndex, Object value) {
        IClientViewProxy clientViewProxy = (IClientViewProxy) this.view.getService(IClientViewProxy.class);
        clientViewProxy.setEntryFieldValue(this, key, rowIndex, value);
    } 
    
    @SdkInternal
    public void getRowData(int start, int limit) {
    	// Requests starting at row 10000 or later are ignored and nothing is sent back.
    	if(start >= 10000) return;
        // The scroll window is stored before listeners run, so they and getAppendRows see the
        // requested start and limit.
        GridState entryState = this.getEntryState();
        entryState.setScrollStart(start);
        entryState.setScrollLimit(limit);
        
        // 触发model的滑动事件
        ScrollListEvent scrollListEvent = new ScrollListEvent(this, start, limit);
        for (ScrollListListener scrollListener : scrollListListeners) {
            scrollListener.scroll(scrollListEvent);
        }

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("startIndex", start);
        dataMap.put("rows", getAppendRows());
        this.clientViewProxy.preInvokeControlMethod(getKey(), "setRowData", new Object[] { dataMap });
    }

	/**
     * 获取列表表头基础下拉框类型字段的基础数据集合。
     * @param fieldName
     * @param searchKey
     * @param start
     */
	@SdkInternal
    public void getBaseDataItems(String fieldName,String searchKey,int start) {

        MainEntityType mainEntityType = (MainEntityType) getEntityType();
        HeaderFieldNameConverter headerFieldNameConverter=new HeaderFieldNameConverter(getListCache().getFieldKeyMap(),mainEntityType);

        // Flex fields are rearranged before the flex filter fields are read.
        rearrangeAndExetendFlex();
        // 这里的fliedName是经过部分转换的。
    	String orgFieldName=fieldName;

		fieldName=getCreaterFieldName(mainEntityType,fieldName);

		Map<String, FilterField> flexFilterFields = getFlexFilterFields();
		String realFilterName=headerFieldNameConverter.getRealFilterName( fieldName,  flexFilterFields);
		FilterField filterField = EnhancedFilterField.getOrCreateFilterField(mainEntityType,realFilterName,flexFilterFields);

    	// An empty reply is sent when no filter field is found or the list has no rows without
    	// header filters.
    	if (filterField == null||getListCache().getNoHeaderFilterListAllRowCollection().isEmpty()) {
			fillEmptyData( start,orgFieldName);
            return;
    	}
		boolean isFlex=flexFilterFields.containsKey(realFilterName);
		// 查找搜索字段所属的列表字段
		List<ListField> listFields = getListFields();
		ListField foundListField = null;
		for (ListField listField : listFields) {
			// A list field matches when its key, with '.' replaced by '_', equals the field name.
			// For a flex field it also matches when its key equals the source key's part before
			// the first '_'.
			if (fieldName.equals(listField.getListFieldKey().replace('.', '_'))||  isFlex && filterField.getSrcFieldKey().split("_")[0].equals(listField.getListFieldKey())) {
				foundListField = listField;
				break;
			}
		}
		// With no matching list field, the method returns without calling the client.
		if (foundListField == null) {
            // 没找到，不处理
            return;
        }
		// 获取列表查询的所有select字段，根据搜素字段获取需要查询的propName
        QueryBuilderSelectFields queryBuilderSelectFields = new QueryBuilderSelectFields(this.getEntityType());
		String propName = queryBuilderSelectFields.getPropName(foundListField);
		//根据筛选条件再次构造一次查询获取真实key
		FilterParameter filterparameter=createFilterparameter(false);
		FilterParameter orderFilterParameter=new FilterParameter();
		if(StringUtils.isNotBlank(filterparameter.getOrderBy())){
			orderFilterParameter.setOrderBy(filterparameter.getOrderBy());
		}
		QueryResult queryResult = getQueryResult(new ArrayList<>(), getListCache().getNoHeaderFilterListAllRowCollection(), false, orderFilterParameter,true,false);
		GridState entryState = getEntryState();
		DynamicObjectCollection collection=queryResult.getCollection();

		//跨页的情况下需要判断全加载还是多次加载
		int size = getCurrentListAllRowCollection().size();
		// When the loaded rows are a whole number of scroll chunks and fewer than a page, the rest
		// of the page is fetched too. For example, with 1000 page rows, a scroll limit of 100 and
		// 300 loaded rows, 700 more are read starting at getStartLine() + 100.
		if(isPC1WPageRows(entryState)&& entryState.getPageRows()-size>0
				&& size%entryState.getScrollLimit() == 0){
			QueryResult nextQueryResult=getQueryResult(new ArrayList<>(),getStartLine()+entryState.getScrollLimit(),  entryState.getPageRows()-size,false,filterparameter,true,false);
			collection.addAll(nextQueryResult.getCollection());

		}
        // 取出数据，对Basedata 的Pk 和查询字段的 Pk 做hash 求交集    
        if (collection.isEmpty() || collection.getDynamicObjectType().getProperty(propName) == null) {
			fillEmptyData( start,orgFieldName);
            return;
        }

        IBasedataField enhanced = (IBasedataField)filterField.getLatestParent();
        Set<Object> pkObjects = new HashSet<>(collection.size());
        if (isFlex) {
            for (DynamicObject dynamicObject : collection) {
                // 特殊处理： 弹性域需要拆分资料和辅助资料
                Map<String, String> flexValueMap= FlexValueFormatter.getFlexValueMap(dynamicObject,(FlexProp)foundListField.getSrcFieldProp(),foundListField.getControlField().getFieldName());
                // The source key must contain '_'. The part after the first '_' selects the flex
                // dimension whose value is collected.
                Object flexValue=flexValueMap.get(filterField.getSrcFieldKey().split("_")[1]);//基础资料类型的处理
                if  (flexValue!=null) {
                    pkObjects.add(flexValue);
                }

            }
        } else {
            for (DynamicObject dynamicObject : collection) {
                IDataEntityProperty srcFieldProp = queryBuilderSelectFields.getSrcFieldProp(foundListField);
                if (srcFieldProp instanceof IFieldHandle) {
                    // A bill type property is put on the list field before its column desc is
                    // asked for ids.
                    if (srcFieldProp instanceof BillTypeProp) {
                        foundListField.setFieldProp(srcFieldProp);
                    }
                    AbstractColumnDesc listColumnDesc = ((IFieldHandle) srcFieldProp).getListColumnDesc(foundListField);
                    if (listColumnDesc instanceof BaseDataColumnDesc) {
                        ((BaseDataColumnDesc) listColumnDesc).setFullSrcPropName(propName);
                        pkObjects.addAll(((BaseDataColumnDesc) listColumnDesc).getIds(dynamicObject));
                    }
                }
            }
        }


		// The collected ids are converted to the base data's primary key type before being used in
		// the "in" filter.
		List<Object> realPkList = TypeChange.getRealPkList((DynamicObjectType)enhanced.getComplexType(), new ArrayList<>(pkObjects));

        BasedataSearchParser basedataSearchParser = new BasedataSearchParser(enhanced, (IPageCache) getView().getService(IPageCache.class),this,listColumnSetFilterListeners);

        // Results are limited to the ids found in the list, 100 items per request from start.
        Map<String, Object> data = basedataSearchParser.parse(fieldName,filterField.getFieldProp().getName(),searchKey,start,100/*固定100*/,
                new QFilter(enhanced.getComplexType().getPrimaryKey().getName(),"in",realPkList));
        data.put("k",orgFieldName);

        IClientViewProxy clientViewProxy = (IClientViewProxy) this.view.getService(IClientViewProxy.class);
        clientViewProxy.invokeControlMethod(getKey(), "setListHeaderBaseDataItems", new Object[] { data });
    }

	/**
	 * Same shape as a real reply: no data, no next page, size 100, echoing start and the original
	 * field name.
	 */
	private void fillEmptyData( int start,String orgFieldName) {
		Map<String, Object> data;
		data = new HashMap<>(16);
		data.put("data",new ArrayList<>(0));
		data.put("next",false);
		data.put("k", orgFieldName);
		data.put("size",100);
		data.put("start",start);
		IClientViewProxy clientViewProxy = (IClientViewProxy) this.view.getService(IClientViewProxy.class);
		clientViewProxy.invokeControlMethod(getKey(), "setListHeaderBaseDataItems", new Object[] { data });
	}


}
