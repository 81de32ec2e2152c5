package kd.bos.list;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import kd.bos.context.RequestContext;
import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.TypeChange;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.SummaryType;
import kd.bos.entity.property.ExchangeRateProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.filter.ListSysPublicParameter;
import kd.bos.form.BindingContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IMobileView;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterBindDataEvent;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.EntryHyperLinkClickEvent;
import kd.bos.form.events.EntryHyperLinkClickListener;
import kd.bos.form.events.ListColumnCompareTypesSetListener;
import kd.bos.list.events.ListBeforeBindDataEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.ListRowClickType;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.IUserService;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.jetbrains.annotations.NotNull;

@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {

	private ListCache listCache;

	private List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners = new ArrayList();
	private String innerSelectEntryEntity;

	/**
	 * 控制有无父实体添加到查询键
	 */
	private boolean isIncludeParent = true;

	/**
	 * 存放cardBillList的默认视图
	 */
	private String defaultView;

	private BeforeCreateListColumnsArgs beforeCreateListColumnsArgs = null;

	private ControlContext context = null;

	private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();

	private final List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();

	private final List<AfterBindDataListener> afterBindDataListeners = new ArrayList<>();

	private final List<ListRowClickListener> listRowClickListeners = new ArrayList<>();

	private final List<ListRowClickListener> listRowDoubleClickListeners = new ArrayList<>();

	private final List<EntryHyperLinkClickListener> entryHyperLinkClickListeners = new ArrayList<>(10);

	private String entityId;
	private String billFormId;

	private ListSelectedRowCollection selectedRows;

	private boolean isRowSort;

	String getBillFormOrEntityId() {
		// The cached bill form id wins only when it is set and differs from the entity id,
		// ignoring case. Otherwise the billFormId field is used, and the entity id is used only
		// when both are blank.
		if (StringUtils.isNotBlank(this.listCache) && StringUtils.isNotBlank(this.listCache.getBillFormId()) && !this.listCache.getBillFormId().equalsIgnoreCase(this.getEntityId())) {
			return this.listCache.getBillFormId();
		} else if (StringUtils.isNotBlank(this.billFormId)) {
			return this.billFormId;
		} else {
			return this.entityId;
		}
	}

	boolean isLookUp() {
		return this.context != null && this.context.isLookup();
	}

	/**
	 * 设置单据列表控件列宽
	 *
	 * @param listColumns 列的key及宽度
	 */
	private void setListFieldControlColWidth(List<Map<String, Object>> listColumns) {
		String parentViewKey = getListGridViewKey();
		int seq = 0;
		for (IListColumn showListColumn : this.beforeCreateListColumnsArgs.getListColumns()) {
			if (showListColumn.getListFieldKey() == null) {
				continue;
			}
			// Columns bound to another grid view are skipped. An empty parent view key means the
			// column belongs to every view.
			if (StringUtils.isNotEmpty(showListColumn.getParentViewKey()) && !parentViewKey.equalsIgnoreCase(showListColumn.getParentViewKey())) {
				continue;
			}

			for (Map<String, Object> map : listColumns) {
				// Client column keys use '_' where list field keys use '.', and the match ignores
				// case. For example, "entry.qty" matches "entry_qty".
				if (!map.get("k").toString().equalsIgnoreCase(showListColumn.getListFieldKey().replace('.', '_'))) {
					continue;
				}
				showListColumn.setWidth(new LocaleString(map.get("w").toString()));
				showListColumn.setSeq(seq);
				Map<String, Object> listColumnConfigMap = showListColumn.getListColumnConfigMap((MainEntityType) this.getEntityType());
				listColumnConfigMap.put("width", map.get("w").toString());
				this.getListFieldsControlColumns().add(listColumnConfigMap);
				break;
			}
			// seq counts only columns that passed the filters above, so it is the column's
			// position within this grid view.
			seq++;
		}
	}

	/**
	 * 设置列宽
	 *
	 * @param columnKey 列的key
	 * @param width 列的宽度
	 */
	@SdkInternal
	public void postColWidth(String columnKey, String width) {
		List<Map<String, Object>> listColumns = new ArrayList<>();
		Map<String, Object> listColumn = new HashMap<>();
		listColumn.put("k", columnKey);
		listColumn.put("w", width);
		listColumns.add(listColumn);
		fireListFieldsControlEvent(listColumns);
		boolean isExist = false;
		if (!getListFieldsControlColumns().isEmpty()) {
			// If the user's saved config already holds the column, only its width is updated.
			// Otherwise a new config entry is built from the column list.
			for (Map<String, Object> userConfigListColumn : getListFieldsControlColumns()) {
				for (Map<String, Object> map : listColumns) {
					if (userConfigListColumn.get("listFieldKey") == null) {
						continue;
					}
					if (map.get("k").toString().equalsIgnoreCase(userConfigListColumn.get("listFieldKey").toString().replace('.', '_'))) {
						userConfigListColumn.put("width", map.get("w").toString());
						isExist = true;
						break;
					}
				}
			}
		}
		if (!isExist) {
			setListFieldControlColWidth(listColumns);
		}
		((IUserService) getView().getService(IUserService.class)).setSetting(Long.parseLong(RequestContext.get().getUserId()), getEntityType().getName(), SerializationUtils.toJsonString(this.getListFieldsControlColumns()));
	}

	/**
	 * 将默认视图设置到客户端。
	 */
	@SdkInternal
	public void setListViewDefaultView() {
		if (StringUtils.isNotBlank(defaultView)) {
			clientViewProxy.invokeControlMethod(getKey(), "setListView", defaultView);
		}
	}

	private void savePageCache() {
		this.listCache.savePageCache();
	}

	private void bindData() {
		Map<String, Object> data = getListData();
		// Data is sent only when non-empty. The "drs" flag is sent only when there is no tree
		// view.
		if (!data.isEmpty()) {
			IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
			clientViewProxy.setEntryProperty(getKey(), "data", data);
		}
		IListView listView = this.getListView();
		if (listView != null && listView.getTreeListView() == null) {
			clientViewProxy.setEntryProperty(getKey(), "drs", true);
		}
		afterGetListData();
	}

	/**
	 * getData之后的钩子
	 */
	private void afterGetListData() {
		// Order matters here. Format info goes first, then the selection cache is rebuilt, and
		// only then is the selection info sent from it.
		this.setNumFmtInfoToClient();
		this.restoreSelectedRows();
		this.invokeSelectedRows();
	}

	/**
	 * 还原选择行
	 */
	private void restoreSelectedRows() {

		ListSelectedRowCollection aListSelectedRows = createBillListSelectedRowsParser().getAllListSelectedRow(getListModel().getQueryResult().getCollection());
		AbstractGrid.GridState entryState = getEntryState();
		// In PC scroll-load mode with 10000-row pages, each chunk after the first (scroll start
		// above 0) is added to the cached rows, so the cache holds every row loaded so far. The
		// first chunk replaces the cache.
		if (isPC1WPageRows(entryState) && entryState.getScrollStart() != 0) {
			aListSelectedRows.addAll(listCache.getCurrentListAllRowCollection());
		}
		listCache.putCurrentListAllRowCollection(aListSelectedRows);

		if (!(getView() instanceof IMobileView)) {
			Object enablelistbasedatafilter = ListSysPublicParameter.option("enablelistbasedatafilter");
			boolean isEnablelistbasedatafilter = enablelistbasedatafilter != null && Boolean.TRUE.equals(enablelistbasedatafilter);
			// Mobile views are excluded. When the page, row sort or filter parameters have
			// changed, the rows are stored as the unfiltered set and both filter-changed flags are
			// reset.
			if (isEnablelistbasedatafilter && (isPagerChanged() || isRowSort || listCache.isListViewFilterParameterChanged())) {
				listCache.putNoHeaderFilterListAllRowCollection(aListSelectedRows);

				listCache.setClientQueryFilterParameterChanged(false);
				listCache.setQueryFilterParameterChanged(false);

			}
		}
		restoreSelection(aListSelectedRows);

	}

	/**
	 * 是否pc端修改1w条页面条数
	 * 
	 * @return pc端修改1w条页面条数
	 */
	boolean isPC1WPageRows(AbstractGrid.GridState entryState) {
		// True only when scroll load is explicitly on (a null flag counts as off), the page size
		// is exactly 10000, and the form is not a mobile list.
		return entryState.isScrollLoad() != null && entryState.isScrollLoad() && entryState.getPageRows() == 10000 && !(getView().getFormShowParameter() instanceof MobileListShowParameter);
	}

	private void setNumFmtInfoToClient() {
		IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
		Map<String, Object> numFmtInfo = new HashMap<>();
		NumberFormatProvider numberFormatProvider = getListModel().getProvider().getQueryResult().getNumberFormatProvider();
		if (numberFormatProvider != null) {
			numFmtInfo.put("colfmt", numberFormatProvider.getColfmt());
			numFmtInfo.put("currencyfmt", numberFormatProvider.getCurrencyfmt());
			numFmtInfo.put("unitfmt", numberFormatProvider.getUnitfmt());
		}
		clientViewProxy.setEntryProperty(getKey(), "fmtinfo", numFmtInfo);
	}

	@Override
	public void bindData(BindingContext bctx) {

		// The default view is pushed only on a real bind. Paging rebinds pass null.
		if (bctx != null) {
			this.setListViewDefaultView();
		}

		this.bindData(bctx, true);
		this.updateControlMeta();
	}

	private final ListBeforeBindDataEvent beforeBindDataEvent = new ListBeforeBindDataEvent(this);
	private boolean clearPageRowCache;
	private String clickFieldKey;
	private boolean isChangeToBigPageRows;
	ListSelectedRowCollection currentListAllRowCollection;

	private ListSelectedRowCollection selectedRowCollection;

	public void bindData(BindingContext bctx, boolean clearPageRowCache) {
		// The before-bind listeners fire on every bind, including paging, and isIncludeParent is
		// reset to true each time.
		for (BeforeBindDataListener beforeBindDataListener : this.beforeBindDataListeners) {
			beforeBindDataListener.beforeBindData(this.beforeBindDataEvent);
		}
		this.isIncludeParent = true;
		this.setPageCache(clearPageRowCache);
		this.clearPageRowCache = clearPageRowCache;
		this.bindData();
		// On paging rebinds (false), the sum flag, compare-type listeners and the base grid bind
		// are all skipped.
		if (clearPageRowCache) {
			this.getListCache().setSumOpen(false);

			for (Control control : getItems()) {
				if (isListGridView(control)) {
					((ListGridView) control).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
				}
			}

			if (this.isLoadData()) {

				// Unreadable fields must be set before the base bind so it can apply them.
				this.getContext().setCanNotReadFields(this.getListCanNotReadFields());
				super.bindData(bctx);
			}
		}
		// After-bind listeners and the page cache save run on every path.
		this.triggerAfterBindData();
		savePageCache();
	}

	private void triggerAfterBindData() {
		AfterBindDataEvent afterBindDataEvent = new AfterBindDataEvent(this);
		for (AfterBindDataListener afterBindDataListener : afterBindDataListeners) {
			afterBindDataListener.afterBindData(afterBindDataEvent);
		}
	}

	@Override
	public void setNextpageData(int rows) {
		// Loading the next page also notifies after-bind listeners, the same as a full bind.
		super.setNextpageData(rows);
		this.triggerAfterBindData();
	}

	/**
	 * listRow双击事件
	 *
	 * @param rowIndex 选择行
	 */
	@SdkInternal
	public void entryRowDoubleClick(Integer rowIndex) {
		ListRowClickEvent evt = createListRowClickEvent(rowIndex);
		for (ListRowClickListener l : this.listRowDoubleClickListeners) {
			l.listRowDoubleClick(evt);
		}
		invokeSelectedRows();
		savePageCache();
	}

	private void triggerRowClick(ListRowClickEvent evt) {
		for (ListRowClickListener l : this.listRowClickListeners) {
			l.listRowClick(evt);
		}
	}

	/**
	 * 获取到Collection中当前选中的那个ListSelectedRow
	 */
	private ListSelectedRow getCurrentSelectedRow(ListSelectedRowCollection listSelectedRowCollection, Integer row) {
		ListSelectedRow currentListSelectedRow = null;
		for (ListSelectedRow listSelectedRow : listSelectedRowCollection) {
			if (listSelectedRow.getRowKey() == row) {
				currentListSelectedRow = listSelectedRow;
				break;
			}
		}
		// This is null when no row in the collection has the given key.
		return currentListSelectedRow;
	}

	private ListRowClickEvent createListRowClickEvent(Integer row) {
		AbstractGrid.GridState gridState = getEntryState();
		// The selection is rebuilt from the parser on every click instead of reusing a cached one.
		ListSelectedRowCollection listSelectedRowCollection = createBillListSelectedRowsParser().initSelectedRows(new ListSelectedRowCollection(), null, null);
		ListSelectedRow currentListSelectedRow = getCurrentSelectedRow(listSelectedRowCollection, row);
		return new ListRowClickEvent(this, row, gridState.getCurrentPageIndex(), listSelectedRowCollection, currentListSelectedRow);
	}

	public void entryHyperLinkClick(String pkStr, String entryPkStr, String fieldName) {

		Object realPk = TypeChange.getRealPk(getEntityType(), pkStr);
		Object entryPkObject = TypeChange.getRealPk(getEntityType(), entryPkStr);

		EntryHyperLinkClickEvent entryHyperLinkClickEvent = new EntryHyperLinkClickEvent(realPk, entryPkObject, fieldName, this);
		for (EntryHyperLinkClickListener entryHyperLinkClickListener : this.entryHyperLinkClickListeners) {
			entryHyperLinkClickListener.hyperLinkClick(entryHyperLinkClickEvent);
		}
	}

	public void entryRowClick(Integer row, String fieldKey) {
		this.clickFieldKey = fieldKey;
		this.entryRowClick(row);
	}

	public void entryRowClick(Integer row) {
		ListRowClickEvent evt = createListRowClickEvent(row);

		// The click field key persists between calls, so calling entryRowClick(row) alone reuses
		// the last field key.
		evt.setListRowClickType("__selectByCheckBox__".equals(this.clickFieldKey) ? ListRowClickType.CHECKBOX : ListRowClickType.CELL);

		triggerRowClick(evt);
		if (ParameterHelper.isNeedOpenYzjClient()) {
			new ListYzjChat(this).chat(evt.getCurrentListSelectedRow());
		}
		this.invokeSelectedRows();
		savePageCache();
	}

	private ListGridView getListGridView() {
		ListGridView listGridView = null;
		for (Control control : this.getItems()) {
			if (isListGridView(control)) {
				listGridView = (ListGridView) control;
				break;
			}
		}
		return listGridView;
	}

	/**
	 * 获取需要合计的列表字段
	 */
	private List<ListField> getSummaryListFields(String entityName) {
		ListGridView listGridView = this.getListGridView();
		boolean isDetailEntry = false;
		if (listGridView != null && listGridView.isDetailEntry()) {
			isDetailEntry = listGridView.isDetailEntry();
		}
		if (isDetailEntry) {
			// For a detail-entry grid, the entry entity name is recorded before the column parser
			// is created.
			this.innerSelectEntryEntity =	this.getEntityType().getName();
		}
		BillListColumnParser billListColumnParser = this.createBillListColumnParser();

		List<String> finalUserSummaryFields = sumByRowFields(billListColumnParser);

		List<IListColumn> finalValidListColumns = billListColumnParser.getListGridViewColumns(new ArrayList<>(0));

		// A LinkedHashMap keeps the column order and holds one entry per key that addFieldSet
		// writes.
		Map<String, ListField> fieldSet = new LinkedHashMap<>();

		for (IListColumn iListColumn : finalValidListColumns) {
			if (finalUserSummaryFields.contains(iListColumn.getListFieldKey())) {
				iListColumn.addFieldSet(fieldSet, this.getEntityType(), this.isDetailEntry() && this.isIncludeParent, this.getView().getFormShowParameter() instanceof ListShowParameter, this.isLookUp());
			}
		}

		return this.getSumListFields(entityName, fieldSet.values(), isDetailEntry, finalUserSummaryFields);
	}

	@NotNull
	private List<String> sumByRowFields(BillListColumnParser billListColumnParser) {
		// Only keys that are columns of the current grid view count. User fields come first, then
		// designer fields, and a key listed by both appears twice.
		List<String> listColumnKeys = (new BillListColumnParser(this.getListGridViewKey(), billListColumnParser.getEntryListColumns(), beforeCreateListColumnsArgs.getListGroupColumns())).getListColumnKeys();

		List<String> myUserSummaryFields = this.getUserSummaryFields();
		List<String> designerSummaryFields = this.designerSummaryFields();
		List<String> sumByRowFields = new ArrayList<>(10);
		for (String userSummaryField : myUserSummaryFields) {
			if (listColumnKeys.contains(userSummaryField)) {
				sumByRowFields.add(userSummaryField);
			}
		}
		for (String designerSummaryField : designerSummaryFields) {
			if (listColumnKeys.contains(designerSummaryField)) {
				sumByRowFields.add(designerSummaryField);
			}
		}

		return sumByRowFields;
	}

	private List<ListField> getSumListFields(String entityName, Collection<ListField> listFields, boolean isDetailEntry, List<String> finalUserSummaryFields) {
		List<ListField> sumListFields = new ArrayList<>();
		for (ListField listField : listFields) {
			// In a detail-entry list, a field is summed only if its source property's parent
			// entity is the requested entity. Every field not summed is explicitly set to NOT, so
			// earlier summary flags do not carry over.
			if (!isDetailEntry && (finalUserSummaryFields.contains(listField.getListFieldKey()))
					|| (isDetailEntry && finalUserSummaryFields.contains(listField.getListFieldKey()) && entityName.equalsIgnoreCase(listField.getSrcFieldProp().getParent().getName()))) {
				// Exchange rates are never summed, even when the user selected them.
				if (!(listField.getSrcFieldProp() instanceof ExchangeRateProp)) {
					listField.setSummary(SummaryType.SUM.getValue());
					sumListFields.add(listField);
					if (listField.getControlField() != null) {
						// The control field is added right after its field, so it is always
						// queried along with it.
						sumListFields.add(listField.getControlField());
					}
				} else {
					listField.setSummary(SummaryType.NOT.getValue());
				}
			} else {
				listField.setSummary(SummaryType.NOT.getValue());
			}
		}
		return sumListFields;
	}

	/**
	 * 获取选中行信息并传给客户端
	 */
	private void invokeSelectedRows() {
		this.invokeSelectedRows(true);
	}

	/**
	 * 给客户端发送选中行信息
	 * 
	 * @param isLoadNotExistsSelectedRows 是否加载新的行信息
	 */
	private void invokeSelectedRows(boolean isLoadNotExistsSelectedRows) {

		Map<String, Object> selectedDataInfo = new HashMap<>();

		if (isLoadNotExistsSelectedRows) {
			createBillListSelectedRowsParser().loadNotExistsSelectedRows();
			selectedRowCollection  = getSelectedRows();
			this.putSelectedSumData(selectedDataInfo);
		}

		selectedDataInfo.put("billdatacount", selectedRowCollection.getPrimaryKeyValues().length);
		selectedDataInfo.put("selectedRowsCount", selectedRowCollection.size());

		IListView listView = this.getListView();
		// The current tree node is sent only for a tree list shown as a lookup.
		if (listView != null && listView.getTreeListView() != null && this.getContext().isLookup()) {
			Object currentNodeId = listView.getTreeListView().getTreeModel().getCurrentNodeId();
			selectedDataInfo.put("currentNodeId", currentNodeId);
		}

		clientViewProxy.invokeControlMethod(getKey(), "setSelectedDataInfo", selectedDataInfo);
	}

	/**
	 * 设置选中行合计数据
	 */
	private void putSelectedSumData(Map<String, Object> selectedDataInfo) {
		List<ListField> summaryListFields = this.getSummaryListFields(getEntityType().getName());
		if (!summaryListFields.isEmpty()) {
			// The summary query runs only when there is at least one summary field and at least
			// one selected row. Registered package-data listeners are dropped first.
			if (!selectedRowCollection.isEmpty()) {
				this.packageDataListeners.clear();
				Map<String, LocaleString> fieldMap = new HashMap<>(summaryListFields.size());
				for (ListField summaryListField : summaryListFields) {
					fieldMap.put(summaryListField.getListFieldKey(), summaryListField.getHeader());
				}
				selectedDataInfo.put("selectedSumData",
						this.getSummaryResultMap(fieldMap, this.getQueryResult(summaryListFields, selectedRowCollection, false, this.generalFilterParameter(), false, true)));
			}
		}
	}

	private List<Map<String, Object>> getSummaryResultMap(Map<String, LocaleString> fieldMap, QueryResult queryResult) {
		List<Map<String, Object>> summaryResultMapList = new ArrayList<>(10);
		if (queryResult != null) {
			// Sequence numbers start at 1 and advance only for SUM results.
			int i = 1;
			Set<String> listCanNotReadFields = getListCanNotReadFields();
			for (SummaryResult summaryResult : queryResult.getSummaryResults()) {
				if (summaryResult.getSummary() == SummaryType.SUM.getValue()) {
					summaryResultMapList.add(createSummaryResultMap(fieldMap, listCanNotReadFields, i, summaryResult));
					i++;
				}
			}
		}
		return summaryResultMapList;
	}

	/**
	 * 生成单个合计结果，无读权限的字段以掩码显示
	 */
	private Map<String, Object> createSummaryResultMap(Map<String, LocaleString> fieldMap, Set<String> lstCanNotReadFields, int i, SummaryResult summaryResult) {
		Map<String, Object> summaryResultMap = new HashMap<>(16);
		IDataEntityProperty findProperty = this.getEntityType().findProperty(summaryResult.getFieldName());
		summaryResultMap.put("key", summaryResult.getFieldName());
		// Fields the user cannot read show a mask instead of their sum.
		if (lstCanNotReadFields.contains(summaryResult.getFieldName())) {
			summaryResultMap.put("value", "******");
		} else {
			if (findProperty instanceof QtyProp) {
				// Quantity sums are sent without trailing zeros.
				summaryResult.getNumberPrecision().setStripTrailingZeros(true);
			}
			summaryResultMap.put("value", summaryResult.toString());
		}
		LocaleString fieldName = fieldMap.get(summaryResult.getFieldName());
		// The list column header is preferred, and the property display name is the fallback.
		summaryResultMap.put("name", fieldName != null ? fieldName.getLocaleValue() : findProperty.getDisplayName().toString());
		summaryResultMap.put("seq", i);
		return summaryResultMap;
	}

	/**
	 * 执行菜单项对应的操作
	 */
	@SdkInternal
	public void itemClick(String itemKey, String operationKey) {
		getView().invokeOperation(operationKey);
	}

	@SdkInternal
	public void setPageIndex(int pageIndex) {
		AbstractGrid.GridState entryState = getEntryState();
		// The scroll state is reset before the page index changes, and pager listeners run before
		// the rebind.
		resetScrollState(entryState);
		entryState.setCurrentPageIndex(pageIndex);
		this.firePagerClick(pageIndex, entryState.getPageRows());
		this.bindData(null, false);
	}

	@SdkInternal
	public void setPageRows(int rows) {
		// Page sizes above 10000 are rejected with a notification and nothing changes. Exactly
		// 10000 keeps the scroll state, and any smaller size resets it.
		if (rows > 10000) {
			getView().showErrorNotification(ResManager.loadKDString("最大显示数据为10000，请确认。", "BillList_9", "bos-form-core", new Object[0]));
			return;
		}
		AbstractGrid.GridState myEntryState = getEntryState();
		if (rows < 10000) {
			resetScrollState(myEntryState);
		}
		// This must be computed before setPageRows overwrites the old size, because it compares
		// the new size against the previous one.
		isChangeToBigPageRows = rows > myEntryState.getPageRows();
		myEntryState.setCurrentPageIndex(1);
		// Pager listeners run while the state still holds the old page size. The new size reaches
		// them only through the argument.
		this.firePagerClick(myEntryState.getCurrentPageIndex(), rows);
		myEntryState.setPageRows(rows);
		this.bindData(null, false);
	}

	protected int getSelectedRowsCount(int selectedRowsCount) {
		if (selectedRowCollection == null) {
			selectedRowCollection = getSelectedRows();
		}
		return selectedRowCollection.size();
	}

	public void selectRows(int[] selectedRows) {
		if (selectedRows.length > 0) {
			AbstractGrid.GridState entryState = getEntryState();
			// Once scroll loading has gone past the first chunk, -1 is passed instead of the first
			// selected index. An empty array clears the grid state instead of selecting.
			this.selectRows(selectedRows, isPC1WPageRows(entryState) && entryState.getScrollStart() > 0 ? -1 : selectedRows[0]);
		} else {
			this.clearEntryState();
		}
	}

	protected List<Object> getAppendRows() {
		// This repeats the bind steps without the base grid bind. It returns the "rows" entry, or
		// an empty list when there is no data.
		for (BeforeBindDataListener beforeBindDataListener : this.beforeBindDataListeners) {
			beforeBindDataListener.beforeBindData(this.beforeBindDataEvent);
		}
		Map<String, Object> data = this.getListData();
		this.afterGetListData();
		this.savePageCache();
		this.updateControlMeta();
		if (!data.isEmpty()) {
			return (List<Object>) data.get("rows");
		} else {
			return new ArrayList<Object>(0);
		}
	}

}
