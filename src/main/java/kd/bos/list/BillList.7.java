package kd.bos.list;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.QueryType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.TypeChange;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.property.IBasedataField;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.list.events.ListBeforeBindDataEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.ListRowClickType;
import kd.bos.list.events.ListRowSelectAllEvent;
import kd.bos.list.events.SelectPageAllRowsEvent;
import kd.bos.list.events.SelectPageAllRowsListener;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.list.query.impl.BaseDataQuery;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.utils.SortUtil;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.jetbrains.annotations.NotNull;

/**
 * 列表控件
 *
 */
@KSObject
@SdkPublic
public class BillList extends AbstractGrid
    implements ICloseCallBack, ITemplateControl, IConfirmCallBack
{
	
	/**
	 * 列表缓存对象
	 */
	private ListCache listCache;

	BillListSelection billListSelection;

	private IListModel listModel;
	
	private ListSelectedRowCollection selectedRowCollection;

	private List<Consumer<EventObject>> clearSelectionListeners = new ArrayList<>();
	private final List<Consumer<ListRowSelectAllEvent>> listRowSelectAllListeners = new ArrayList<>();
	private final List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();
	private final List<SelectPageAllRowsListener> selectPageAllRowsListeners = new ArrayList<>(10);
	private final List<ListRowClickListener> listRowDoubleClickListeners = new ArrayList<>();

	private String entityId;

	private final List<QFilter> notUsersQFilters = new ArrayList<>();
	
	private final ListBeforeBindDataEvent beforeBindDataEvent = new ListBeforeBindDataEvent(this);
	
	private boolean clearPageRowCache;

	private String clickFieldKey;

	ListSelectedRowCollection currentListAllRowCollection;

	@SdkInternal
	public void next() {
		AbstractGrid.GridState entryState = getEntryState();
		
		resetScrollState(entryState);
		
		int currentPageIndex = entryState.getCurrentPageIndex().intValue() + 1;
		entryState.setCurrentPageIndex(Integer.valueOf(currentPageIndex));
		
		firePagerClick(currentPageIndex, entryState.getPageRows());
		bindData(null, false);
	}

	/**
	 * 清除全选状态
	 */
	void clearSelectedAllState() {
		AbstractGrid.GridState entryState = getEntryState();
		if (entryState.isSelectAllRows()) {
			entryState.setSelectAllRows(false);
			this.clientViewProxy.invokeControlMethod(getEntryKey(), "clearEntryState", new Object[0]);
		}
	}

	/**
	 * 根据传入的选中行恢复选中状态
	 */
	@SdkInternal
	public void restoreSelection(ListSelectedRowCollection alListSelectedRows) {
		// Setting selectedRows to null makes getListShowParameterSelectedRows rebuild its set on
		// the next call.
		this.selectedRows = null;
		this.selectedRowCollection = createBillListSelectedRowsParser().restoreSelection(alListSelectedRows);
	}

	@NotNull
	private BillListSelectedRowsParser createBillListSelectedRowsParser() {
		BillListSelectedRowsParser billListSelectedRowsParser = new BillListSelectedRowsParser(getListCache(), this.billListSelection,
			getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams()), isMultiSelect(),
			this.clearPageRowCache,this);
		return billListSelectedRowsParser;
	}

	/** 
	 * 恢复选中状态,不包含excludeItem中的字段
	 */
	@SdkInternal
	public void restoreSelection(String excludeItem)
	{
		// excludeItem must not be null, since equals is called on it. Rows whose key string
		// differs from it stay selected.
		List<Integer> pkRowKeys = createBillListSelectedRowsParser()
			.cacheSelection(t -> !excludeItem.equals(t.toString()));
		int[] selectedRowKeys = new int[pkRowKeys.size()];
		int i = 0;
		for (Integer rowKey : pkRowKeys) {
			selectedRowKeys[i++] = rowKey.intValue();
		}
		selectRows(selectedRowKeys);
	}

	/** 
	 * 恢复选中状态,仅保留unRemovablePks中的行
	 */
	@SdkInternal
	public void restoreUnRemovablePks(List<String> unRemovablePks)
	{
		List<Integer> pkRowKeys = createBillListSelectedRowsParser()
			.cacheSelection(t -> unRemovablePks.contains(t.toString()));
		int[] selectedRowKeys = new int[pkRowKeys.size()];
		int i = 0;
		for (Integer rowKey : pkRowKeys) {
			selectedRowKeys[i++] = rowKey.intValue();
		}
		selectRows(selectedRowKeys);
		this.listCache.savePageCache();
	}

	@SdkInternal
	public ListSelectedRowCollection sortListSelectedRowsByKeys(List<String> sortKeys)
	{
		ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
		ListSelectedRowCollection sortedNewListSelectRowCollection = SortUtil.getSortedNewListSelectRowCollection(
			cachedSelectedRows, sortKeys, t -> t.toString());
		// The sorted collection replaces the cached selection and is also returned.
		this.listCache.putCachedSelectedRows(sortedNewListSelectRowCollection);
		return sortedNewListSelectRowCollection;
	}

	/**
	 * 全选当前页
	 */
	public void selectPageAllRows()
	{
		AbstractGrid.GridState entryState = getEntryState();
		int pageSize = entryState.getPageRows().intValue();
		// Page-level select-all only acts when the page size is at least 10000 rows. Smaller pages
		// return here without changing any state.
		if (pageSize < 10000) {
			return;
		}
		// Scrolling restarts at row 0, so the selected page is read from its first row.
		entryState.setScrollStart(0);
		entryState.setSelectPageAllRows(true);
		SelectPageAllRowsEvent selectPageAllRowsEvent = new SelectPageAllRowsEvent(this);
		// Listeners run before the page rows are queried and cached.
		for (SelectPageAllRowsListener selectPageAllRowsListener : this.selectPageAllRowsListeners) {
			selectPageAllRowsListener.selectPageAllRows(selectPageAllRowsEvent);
		}
		ListSelectedRowCollection listSelectedRowCollection = queryFullScrollPageRows(entryState);
		this.selectedRowCollection = listSelectedRowCollection;
		createBillListSelectedRowsParser().initSelectedRows(listSelectedRowCollection, getCurrentListAllRowCollection(),
			null);
		this.listCache.savePageCache();
		invokeSelectedRows();
		if (!listSelectedRowCollection.isEmpty()) {
			ListSelectedRow currentListSelectedRow = getCurrentSelectedRow(listSelectedRowCollection,
				Integer.valueOf(0));
			ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, 0, entryState.getCurrentPageIndex(),
				listSelectedRowCollection, currentListSelectedRow);
			listRowClickEvent.setListRowClickType(ListRowClickType.CHECKBOX);
			triggerRowClick(listRowClickEvent);
		}
	}

	private ListSelectedRowCollection queryFullScrollPageRows(AbstractGrid.GridState entryState) {
		int startLine;
		// Page indexes start at 1, and an index of 1 or lower starts at row 0. Example: page 3
		// with 10000 rows per page starts at row 20000.
		if (entryState.getCurrentPageIndex().intValue() <= 1) {
			startLine = 0;
		} else {
			startLine = (entryState.getCurrentPageIndex().intValue() - 1) * 
				entryState.getPageRows().intValue();
		}
		
		// Fetches at most 10000 rows from the start line, whatever the page size is.
		return querySelectedAllRowsBatchData(startLine, 10000, entryState.isSelectAllRows());
	}

	/**
	 * 清除当前页选择
	 */
	public void clearPageSelection()
	{
		AbstractGrid.GridState entryState = getEntryState();
		int pageSize = entryState.getPageRows().intValue();
		// Same 10000-row threshold as selectPageAllRows; smaller pages are left as they are.
		if (pageSize < 10000) {
			return;
		}
		entryState.setSelectPageAllRows(false);
		SelectPageAllRowsEvent selectPageAllRowsEvent = new SelectPageAllRowsEvent(this);
		for (SelectPageAllRowsListener selectPageAllRowsListener : this.selectPageAllRowsListeners) {
			selectPageAllRowsListener.selectPageAllRows(selectPageAllRowsEvent);
		}
		// The selection starts empty and the queried rows of the current page go in the last
		// argument.
		createBillListSelectedRowsParser().initSelectedRows(new ListSelectedRowCollection(), null,
			queryFullScrollPageRows(entryState));
		this.listCache.savePageCache();
		invokeSelectedRows();
		ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, 0, entryState.getCurrentPageIndex(),
			this.selectedRowCollection, null);
		listRowClickEvent.setListRowClickType(ListRowClickType.CHECKBOX);
		triggerRowClick(listRowClickEvent);
	}

	/**
	 * 选中列表行
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 * @param fieldKey 字段Key名
	 */
	public void addRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas, String fieldKey) {
		// clickFieldKey stays set after this call, so the two-argument overload reuses the last
		// key passed.
		this.clickFieldKey = fieldKey;
		addRowSelection(rowKeys, rowDatas);
	}
	
	/**
	 * 选中列表行
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 */
	public void addRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas) {
		ListSelectedRowCollection listSelectedRowCollection = billListSelection.getRowSelection(rowKeys, rowDatas);
		addSelectedRow(listSelectedRowCollection, c -> {
			ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
			// rowKeys must hold at least one element, because its first key becomes the clicked
			// row. The event carries the first cached selected row, or null when the cache is
			// empty.
			ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, rowKeys.get(0).intValue(), 
				getEntryState().getCurrentPageIndex(), cachedSelectedRows, 
				cachedSelectedRows.isEmpty() ? null : cachedSelectedRows.get(0));
			// Only the key "__selectByCheckBox__" gives a CHECKBOX click; any other key, including
			// null, gives CELL.
			listRowClickEvent.setListRowClickType("__selectByCheckBox__".equals(clickFieldKey) ?
				ListRowClickType.CHECKBOX : ListRowClickType.CELL);
			triggerRowClick(listRowClickEvent);
		});
	}
	
	/**
	 * Multi-select adds the rows to both the overall and the current selection caches.
	 * Single-select replaces the cached selection.
	 */
	private void addSelectedRow(ListSelectedRowCollection listSelectedRowCollection, Consumer<Void> consumer) {
		if(isMultiSelect()){
			this.listCache.putCachedSelectedRowsByPart(listSelectedRowCollection, ListCache.ModifyType.ADD);
			this.listCache.putCurrentCachedSelectedRowsByPart(listSelectedRowCollection, ListCache.ModifyType.ADD);
		}else {
			this.listCache.putCachedSelectedRows(listSelectedRowCollection);
		}
		// The callback runs after the caches are updated, so its events see the new selection. The
		// client update and the cache save come after it.
		consumer.accept(null);
		invokeSelectedRows();
        this.listCache.savePageCache();
	}
	
	/**
	 * 清除列表行选中状态
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 * @param fieldKey 字段Key名
	 */
	public void clearRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas, String fieldKey) {
		this.clickFieldKey = fieldKey;
		clearRowSelection(rowKeys, rowDatas);
	}
	
	/**
	 * 清除列表行选中状态
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 */
	public void clearRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas) {
		ListSelectedRowCollection listSelectedRowCollection = billListSelection.getRowSelection(rowKeys, rowDatas);
		boolean isMergeRow = getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams());
		// With merged rows the primary key identifies a row, since merged rows share it. Otherwise
		// the full key string is used.
		Set<String> keyStringList = new HashSet<>(16);
		for(ListSelectedRow listSelectedRow :listSelectedRowCollection)
		{
			keyStringList.add(isMergeRow ? listSelectedRow.getPrimaryKeyValue().toString() : listSelectedRow.keyString());
		}
		// Mobile list views load rows by scrolling, and the parser is told so.
		boolean isRollLoading = getView() instanceof IMobileListView;
		createBillListSelectedRowsParser().cacheScrolledSelection(t -> !keyStringList
				.contains(isMergeRow ? t.getPrimaryKeyValue().toString() : t.keyString()),
				rowKeys, isRollLoading);
		ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
		// rowKeys must not be empty here either.
		ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, rowKeys.get(0).intValue(), 
			getEntryState().getCurrentPageIndex(), cachedSelectedRows, cachedSelectedRows.isEmpty() ? null : cachedSelectedRows.get(0));
		listRowClickEvent.setListRowClickType("__selectByCheckBox__".equals(clickFieldKey) ? 
			ListRowClickType.CHECKBOX : ListRowClickType.CELL);
		triggerRowClick(listRowClickEvent);
		invokeSelectedRows();
		this.listCache.savePageCache();
	}
	
	/**
	 * 鼠标双击列表行
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 */
	public void doubleClickRow(List<Integer> rowKeys, List<List<Object>> rowDatas) {
		ListSelectedRowCollection listSelectedRowCollection = billListSelection.getRowSelection(rowKeys, rowDatas);
		addSelectedRow(listSelectedRowCollection,  c ->{
			ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
			for(ListRowClickListener l : listRowDoubleClickListeners) {
				// Each double-click listener gets its own event built from the same cached
				// selection.
				ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, rowKeys.get(0).intValue(), 
					getEntryState().getCurrentPageIndex(), cachedSelectedRows, cachedSelectedRows.isEmpty() ? null : cachedSelectedRows.get(0));
				l.listRowDoubleClick(listRowClickEvent);
			}
		});
	}

	/**
	 * 全选
	 */
	@SdkInternal
	public void selectAllRows() {
		AbstractGrid.GridState entryState = getEntryState();
		entryState.setSelectAllRows(true);
		// Clearing hasAllRows makes the next getSelectedRows run the full query instead of reading
		// the cache.
		entryState.setHasAllRows(false);
		// Select-all starts with no excluded rows.
		this.listCache.putCachedNotSelectedRows(new ListSelectedRowCollection());
		ListRowSelectAllEvent listRowSelectAllEvent = new ListRowSelectAllEvent(this);
		// Listeners run before getSelectedRows queries the rows.
		for (Consumer<ListRowSelectAllEvent> listRowSelectAllListener : this.listRowSelectAllListeners) {
			listRowSelectAllListener.accept(listRowSelectAllEvent);
		}
		ListSelectedRowCollection listSelectedRowCollection = getSelectedRows();
		if(getContext().isLookup()){
			ListSelectedRow currentListSelectedRow = getCurrentSelectedRow(getCurrentListAllRowCollection(), 
				entryState.getCurrentPageIndex());
			// Row index -1 is passed because no single row was clicked.
			ListRowClickEvent evt = new ListRowClickEvent(this, -1, entryState.getCurrentPageIndex(), 
				listSelectedRowCollection, currentListSelectedRow);
			triggerRowClick(evt);
		}
		// The selection is pushed to the client before the page cache is saved.
		invokeSelectedRows(false);
		savePageCache();
	}

	@SdkInternal
	public void previous() {
		AbstractGrid.GridState entryState = getEntryState();
		
		resetScrollState(entryState);
		
		int currentPageIndex = entryState.getCurrentPageIndex().intValue() - 1;
		entryState.setCurrentPageIndex(Integer.valueOf(currentPageIndex));
		
		firePagerClick(currentPageIndex, entryState.getPageRows());
		bindData(null, false);
	}

	/**
	 * Paging resets the scroll window to start at 0 with a limit of 1000 rows.
	 */
	private void resetScrollState(AbstractGrid.GridState entryState) {
		entryState.setScrollStart(0);
		entryState.setScrollLimit(1000);
	}
	
	/**
	 * 获取当前列表所有行
	 * @return 当前列表的所有行
	 */
	public ListSelectedRowCollection getCurrentListAllRowCollection() {
		// Loaded lazily from the cache and never returns null; an empty collection stands in when
		// nothing is cached.
		if (this.currentListAllRowCollection == null) {
			this.currentListAllRowCollection = this.listCache.getCurrentListAllRowCollection();
			if (this.currentListAllRowCollection == null) {
				this.currentListAllRowCollection = new ListSelectedRowCollection();
			}
		}
		return this.currentListAllRowCollection;
	}

	/**
	 * Holds a primary key name together with its list field.
	 */
	static class PkFieldModel {
		private final String pkKey;
		private final ListField pkField;

		public PkFieldModel(String pkKey, ListField pkField) {
			this.pkKey = pkKey;
			this.pkField = pkField;
		}

		public String getPkKey() {
			return this.pkKey;
		}

		public ListField getPkField() {
			return this.pkField;
		}
	}

	@SdkInternal
	@Deprecated
	public QueryResult queryAllData() {
		// Reads every cached row from 0 through the export query path.
		return queryBatchData(true, 0, this.listCache.getDataCount());
	}

	@SdkInternal
	public QueryResult queryBatchData(int start, int batchSize) {
		return queryBatchData(true, start, batchSize);
	}

	@SdkInternal
	public QueryResult queryBatchData(boolean forExport, int start, int batchSize) {
		return queryAllData(forExport, false, start, batchSize, QueryType.SqlQuery, false);
	}

	@SdkInternal
	public QueryResult queryBatchDataForExport(int start, int batchSize, QueryType queryType) {
		return queryAllData(true, false, start, batchSize, queryType, false);
	}

	@SdkInternal
	public QueryResult queryBatchDataForExportByDefaultOrder(int start, int batchSize, QueryType queryType) {
		return queryAllData(true, false, start, batchSize, queryType, true);
	}

	private QueryResult queryAllData(boolean forExport, boolean isSelectedAllRows, int start, int batchSize,
			QueryType queryType, boolean defaultOrderByForce) {
		// Before-bind listeners run first and can cancel the query through the shared event.
		for (BeforeBindDataListener beforeBindDataListener : this.beforeBindDataListeners) {
			beforeBindDataListener.beforeBindData(this.beforeBindDataEvent);
		}

		// The page id and control key are set before the query runs.
		PageRowCacheUtils.initTouch();
		PageRowCacheUtils.setPageId(getPageId());
		PageRowCacheUtils.setControlKey(getKey());

		rearrangeAndExetendFlex();

		IListModel model = getListModel();
		model.setFieldCotnrolRules(getFieldControlRules());
		model.setFilterParameter(generalFilterParameter());
		model.setNeedKeyFields(true);
		model.setSelectedAllRows(isSelectedAllRows);

		List<ListField> allListFields = new ArrayList<>();
		// A new list is passed so the model does not share the list returned by getListFields.
		allListFields.addAll(getListFields());
		
		model.setListFields(allListFields);
		
		// Non-export queries are forced to SQL only when isSqlQuery is true. Export queries carry
		// their own query type and ordering flag instead.
		if (!forExport && isSqlQuery()) {
			model.getProvider().setForceSqlQuery(true);
		}
		else if (forExport) {
			model.getListModelContext().setExportQueryType(queryType);
			model.getListModelContext().setDefaultOrderByForce(defaultOrderByForce);
		}

		this.listModel = model;
		// When cancelled, no query runs and the returned result is whatever the model already
		// holds.
		if (!this.beforeBindDataEvent.isCancel()) {
			if (forExport) {
				model.queryExportData(start, batchSize);
			}
			else {
				getModelData(start, batchSize, model);
			}
		}

		return model.getQueryResult();
	}

	void setSelectedRowCollection(ListSelectedRowCollection selectedRowCollection) {
		this.selectedRowCollection = selectedRowCollection;
	}

	@KSMethod
	public ListSelectedRowCollection getSelectedRows() {
		ListSelectedRowCollection listSelectedRowCollection;
		AbstractGrid.GridState entryState = getEntryState();
		// The full row set is queried only once per select-all. After that, hasAllRows sends later
		// calls to the cached rows.
		if ((entryState.isSelectAllRows()) && (!entryState.isHasAllRows())) {
			int dataCount = this.listCache.getDataCount();
			int maxReturnData = getMaxReturnData();
			// A zero data count is taken as the return limit. Larger counts are cut to it.
			// Example: 50000 rows with a limit of 20000 fetches 20000.
			if (dataCount == 0) {
				dataCount = maxReturnData;
			}
			if (dataCount > maxReturnData) {
				dataCount = maxReturnData;
			}
			listSelectedRowCollection = querySelectedAllRowsBatchData(0, dataCount, entryState.isSelectAllRows());
			this.listCache.putCurrentCachedSelectedRows(getCurrentListAllRowCollection());
			this.listCache.putCachedSelectedRows(listSelectedRowCollection);

			// Stays true until selectAllRows resets it, so repeated calls do not query again.
			entryState.setHasAllRows(true);
			this.listCache.savePageCache();
		} else {
			listSelectedRowCollection = this.listCache.getCachedSelectedRows();
		}
		this.selectedRowCollection = listSelectedRowCollection;
		return listSelectedRowCollection;
	}

	private ListSelectedRowCollection querySelectedAllRowsBatchData(int start, int maxBatchSize,
			boolean isSelectedAllRows) {
		ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();
		// The cached page rows are cleared first so the rows are queried again.
		PageRowCacheUtils.clearPageRowcache(getPageId(), getKey());
		QueryResult queryResult = queryAllData(false, isSelectedAllRows, start, maxBatchSize, null, false);
		ListSelectedRowCollection aListSelectedRows = createBillListSelectedRowsParser().getAllListSelectedRow(queryResult.getCollection());
		listSelectedRowCollection.addAll(aListSelectedRows);
		return listSelectedRowCollection;
	}

	private ListSelectedRowCollection listShowParameterSelectedRowCollection = new ListSelectedRowCollection();
	private SelectedRowCondition selectedRowCondition;
	private ListSelectedRowCollection selectedRows;

	public void putSelectedRows(ListSelectedRowCollection listSelectedRowCollection) {
		this.listShowParameterSelectedRowCollection = listSelectedRowCollection;
	}

	@SdkInternal
	public void setSelectedRowCondition(SelectedRowCondition selectedRowCondition) {
		this.selectedRowCondition = selectedRowCondition;
	}

	ListSelectedRowCollection getListShowParameterSelectedRows() {
		// Built once from the show-parameter rows plus the rows matching the condition, then
		// reused until restoreSelection clears it.
		if (this.selectedRows == null) {
			this.selectedRows = new ListSelectedRowCollection();
			this.selectedRows.addAll(this.listShowParameterSelectedRowCollection);
			if ((this.selectedRowCondition != null) &&
					(!this.selectedRowCondition.getFilterValues().isEmpty())) {
				List<String> selectProperties = new ArrayList<>();
				selectProperties.add(this.selectedRowCondition.getFieldName());
				String entityId = getEntityType().getName();
				MainEntityType subDataEntityType = 
						(MainEntityType)EntityMetadataCache.getSubDataEntityType(entityId, selectProperties);
				FilterField filterField = FilterField.create(subDataEntityType, this.selectedRowCondition.getFieldName());
				if (filterField != null) {
					// Condition values are converted to the pk type of the parent basedata when
					// the field sits under one. Otherwise they are converted to the field's own
					// type.
					List<Object> pkIds = BaseDataQuery.queryPkIdsByField(entityId, filterField.getFullFieldName(),
							((filterField.getLatestParent() != null) && 
									((filterField.getLatestParent() instanceof IBasedataField))
									? TypeChange.getRealPkList((DynamicObjectType)((IBasedataField)filterField.getLatestParent())
											.getComplexType(), this.selectedRowCondition.getValues())
									: TypeChange.getRealPkList(filterField.getFieldProp(), 
											this.selectedRowCondition.getValues())),
							this.notUsersQFilters.toArray(new QFilter[0]));
					for (Object pkId : pkIds) {
						// Matched rows carry only their primary key.
						ListSelectedRow listSelectedRow = new ListSelectedRow(pkId);
						this.selectedRows.add(listSelectedRow);
					}
				}
			}
		}
		return this.selectedRows;
	}

	/**
	 * 获取当前焦点行信息
	 */
	public ListSelectedRow getCurrentSelectedRowInfo() {
		return createBillListSelectedRowsParser().getCurrentSelectedRowInfo();
	}
	
	/**
	 * 获得当前焦点行主键Id
	 */
	@KSMethod
	public Object getFocusRowPkId() {
		ListSelectedRow listSelectedRow = getCurrentSelectedRowInfo();
		if (listSelectedRow != null) {
			return listSelectedRow.getPrimaryKeyValue();
		}
		return null;
	}

	/**
	 * 清空列表选中项，如全选或跨页等。
	 */
	public void clearSelection() {
		AbstractGrid.GridState entryState = getEntryState();
		
		if (entryState.isSelectAllRows()) {
			// The client clear is sent only when select-all was on.
			entryState.setSelectAllRows(false);
			this.clientViewProxy.invokeControlMethod(getEntryKey(), "clearEntryState", new Object[0]);
		}
		// Clears both the remembered collection and the cached rows before the listeners are told.
		this.selectedRowCollection = null;
		this.listCache.clearSelectedRows();

		clearEntryState();
		for (Consumer<EventObject> clearSelectionListener : this.clearSelectionListeners) {
			clearSelectionListener.accept(new EventObject(this));
		}
	}

	private boolean isMultiSelect() {
		// Mobile lists in card-select mode go by the cache alone. List show parameters need both
		// their own flag and the cache. Everything else goes by the cache.
		if (getView().getFormShowParameter() instanceof MobileListShowParameter && 
				this.listCache.getCardSelectStatus()) {
			return this.listCache.isMulti(isMulti());
		}
		if ((getView().getFormShowParameter() instanceof ListShowParameter)) {
			ListShowParameter listShowParameter = (ListShowParameter)getView().getFormShowParameter();
			return (listShowParameter.isMultiSelect()) && (this.listCache.isMulti(isMulti()));
		}
		return this.listCache.isMulti(isMulti());
	}

	private boolean isLoadData() {
		if ((getView().getFormShowParameter() instanceof ListShowParameter)) {
			ListShowParameter listShowParameter = (ListShowParameter)getView().getFormShowParameter();
			return listShowParameter.isLoadData();
		}
		// Views without a ListShowParameter always load data.
		return true;
	}

}
