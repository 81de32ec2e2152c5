package kd.bos.list;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.property.CreaterProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.exception.XDBErrorCode;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.events.ListBeforeBindDataEvent;
import kd.bos.list.events.ListColumnFilterCollection;
import kd.bos.list.events.ListHyperLinkClickEvent;
import kd.bos.list.events.ListHyperLinkClickListener;
import kd.bos.list.events.ListRowFilterEvent;
import kd.bos.list.events.ListRowSortEvent;
import kd.bos.list.events.QueryExceedMaxCountEvent;
import kd.bos.list.events.QueryExceedMaxCountListener;
import kd.bos.list.events.QueryRealCountEvent;
import kd.bos.list.events.QueryRealCountListener;
import kd.bos.list.events.QuerySumDataEvent;
import kd.bos.list.events.QuerySumDataListener;
import kd.bos.list.query.ListBillParameter;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.ORMException;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.jetbrains.annotations.NotNull;

/**
 * 单据列表控件
 */
@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {

    static Log logger = LogFactory.getLog(BillList.class);

    // 获取用户格式的方法句柄，在静态块中通过反射加载
    static Method InteServiceHelper_getUserFormat;

    private ListCache listCache;

    private FilterCondition filter;

    private final List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();

    private final List<QueryExceedMaxCountListener> queryExceedMaxCountListeners = new ArrayList<>();

    private final List<QueryRealCountListener> queryRealCountListeners = new ArrayList<>();

    private final List<QuerySumDataListener> querySumDataListeners = new ArrayList<>();

    private final ListBeforeBindDataEvent beforeBindDataEvent = new ListBeforeBindDataEvent(this);

    private BiFunction<List<IListColumn>, Map<String, FilterField>, HeaderFilterParameter> builderHeaderQFilters;

    @SdkInternal
    public void getGridDataByFilter(List<Map<String, List<Object>>> filter) {
        // A null or empty filter leaves the list unchanged and does not refresh it.
        if (filter == null || filter.isEmpty()) {
            return;
        }
        GridState entryState = getEntryState();
        BillListHeaderFilterParser billListHeaderFilterParser =
            new BillListHeaderFilterParser(getListCache().getAppendingListColumnFilters(), entryState, listRowFilterListeners,
                (MainEntityType)getEntityType(), getContext().getFieldCompareTypeMap(), getListCache().getFieldKeyMap(),
                ShowFormHelper.getBizAppId(getView().getFormShowParameter()), getSelectedMainOrgIds().size() == 1 ? getSelectedMainOrgIds().get(0) : null);
        Map<String, ListColumnFilterCollection> appendingListColumnFilters = billListHeaderFilterParser.parse(filter);

        // set value for headerfilter
        getListCache().setAppendingListColumnFilters(appendingListColumnFilters);
        // The query-filter builder from this parse is kept for later header-filter queries.
        builderHeaderQFilters = billListHeaderFilterParser.getBuilderHeaderQFilters();
        // In lookup mode the current selection is kept, so rows already picked survive a header
        // filter.
        if (!getContext().isLookup()) {
            clearSelection();
        }
        // refresh
        beforeBindDataEvent.setListEvent(ListEvent.getGridDataByFilter);
        try {
            // Any KDException whose error code is ORMException.excessiveInParameters is rethrown
            // as a KDBizException with a "narrow the query range" message. All other KDExceptions
            // propagate unchanged.
            bindData(null, true);
        } catch (KDException e) {
            if (e.getErrorCode() == ORMException.excessiveInParameters) {
                throw new KDBizException(e.getErrorCode(), ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。", "LimitInSize_0", "bos-form-core", new Object[0]));
            }
            throw e;
        }
        beforeBindDataEvent.setListEvent(null);
    }

    /**
     * 汇总所有扩展弹性域维度的过滤字段
     */
    @NotNull
    private Map<String, FilterField> getFlexFilterFields() {
        Map<String, FilterField> filterFields = new HashMap<>(16);
        for (Map.Entry<String, ExtendedFlexDimensions> extendedFlexDimensionsEntry : getContext().getExtendedFlexDimensionsList().entrySet()) {
            // putAll lets a later dimension's filter field replace an earlier one with the same
            // key.
            filterFields.putAll(extendedFlexDimensionsEntry.getValue().getFilterFields());
        }
        return filterFields;
    }

    @KSMethod
    public void addListHyperLinkClickListener(ListHyperLinkClickListener listener) {
        listHyperLinkClickListeners.add(listener);
    }

    private final List<ListHyperLinkClickListener> listHyperLinkClickListeners = new ArrayList<>();

    @SdkInternal
    public void mulHyperLinkClick(String colId, int index, String key) {
        ListHyperLinkClickEvent evt = new ListHyperLinkClickEvent(this, colId, index, key);
        for (ListHyperLinkClickListener l : this.listHyperLinkClickListeners) {
            l.hyperLinkClick(evt);
        }
    }

    static class QueryCountListenerResult {
        /**
         * Starts as false, so the result counts as not cancelled until a listener sets it.
         */
        private Boolean isCancel = false;
        // 真实数据条数
        private int dataCount;

        int getDataCount() {
            return dataCount;
        }

        void setDataCount(int dataCount) {
            this.dataCount = dataCount;
        }

        Boolean isCancel() {
            return isCancel;
        }

        void setCancel(Boolean isCancel) {
            this.isCancel = isCancel;
        }
    }

    /**
     * 根据sql查询获取真实数量
     */
    private int queryRealCount() {
        // 开启隐藏真实条数时返回列表最大返回条数
        if (Boolean.getBoolean("billList.hideCount")) {
            return getMaxReturnData();
        }

        QueryCountListenerResult fireQueryRealCountListenerResult = new QueryCountListenerResult();
        IListModel model = initQueryCountContext(fireQueryRealCountListenerResult, (t, q) -> fireQueryRealCountListener(t, q));
        // Checks run in this order. A cancel from a before-bind-data listener returns 0. A cancel
        // from a real-count listener returns that listener's count. Only if neither cancels is the
        // model asked for the real count.
        if (beforeBindDataEvent.isCancel()) {
            return 0;
        } else if (fireQueryRealCountListenerResult.isCancel()) {
            return fireQueryRealCountListenerResult.getDataCount();
        }
        return model.getRealCount();
    }

    private IListModel initQueryCountContext(QueryCountListenerResult fireQueryRealCountListenerResult,
        BiConsumer<IListModel, QueryCountListenerResult> triggerFunction) {
        return initSelectFields(t -> {
            rearrangeAndExetendFlex();
            triggerFunction.accept(t, fireQueryRealCountListenerResult);
        }, t -> t.setListFields(getListFields()), false);
    }

    private void fireQueryRealCountListener(IListModel model, QueryCountListenerResult fireQueryRealCountListenerResult) {
        QueryRealCountEvent queryRealCountEvent = new QueryRealCountEvent(this, model);
        // 触发查询真实条数事件
        for (QueryRealCountListener queryRealCountListener : queryRealCountListeners) {
            queryRealCountListener.queryRealCount(queryRealCountEvent);
        }
        // 获取结果
        fireQueryRealCountListenerResult.setDataCount(queryRealCountEvent.getRealcount());
        fireQueryRealCountListenerResult.setCancel(queryRealCountEvent.isCancel());
    }

    private void fireQueryExceedMaxCountListener(IListModel model, QueryCountListenerResult fireQueryRealCountListenerResult, String timestamp) {
        QueryExceedMaxCountEvent queryExceedMaxCountEvent = new QueryExceedMaxCountEvent(this, model);
        for (QueryExceedMaxCountListener queryExceedMaxCountListener : queryExceedMaxCountListeners) {
            queryExceedMaxCountListener.queryExceedMaxCount(queryExceedMaxCountEvent);
        }
        // The exceed-max-count state is recorded only when a listener cancels the event.
        fireQueryRealCountListenerResult.setCancel(queryExceedMaxCountEvent.isCancel());
        if (queryExceedMaxCountEvent.isCancel()) {
            setExceedMaxCount(queryExceedMaxCountEvent.isExceedMaxCount(), queryExceedMaxCountEvent.getDataCount(), timestamp);
        }
    }

    /**
     * 触发绑定数据前事件，准备分页与查询上下文，并初始化列表模型
     */
    private IListModel initSelectFields(Consumer<IListModel> initListModel, Consumer<IListModel> setListFields, boolean isCreateNewModel) {
        // 触发before bind data 事件
        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }

        setPager();
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(getPageId());
        PageRowCacheUtils.setControlKey(getKey());

        // A fresh model also fires the create-provider listeners. Otherwise getListModel supplies
        // the model, and the same initListModel callback is handed to either path.
        IListModel model = isCreateNewModel ? createNewModel(initListModel) : getListModel(initListModel);
        model.setFieldCotnrolRules(getFieldControlRules());
        model.setFilterParameter(generalFilterParameter());
        model.setNeedKeyFields(true);
        // This callback runs last, after the key-field flag and the filter parameter are set. That
        // lets callers such as the summary query override those defaults.
        setListFields.accept(model);
        return model;
    }

    @NotNull
    private IListModel createNewModel(Consumer<IListModel> initListModel) {
        IListModel model = createListModel();
        fireCreateListDataProviderListeners(model);
        initListModel(initListModel, model);
        return model;
    }

    @SdkInternal
    public void getRowCountOutRangeInfo(int dataCount) {
        int realcount = queryRealCount();
        // The tip appears only when the real count is strictly greater. For example, with
        // dataCount 10000 and a real count of 12000, the tip reads 12000; with a real count of
        // exactly 10000 it is hidden.
        if (realcount > dataCount) {
            Map<String, Object> countTips = new HashMap<>();
            countTips.put("isShow", true);
            countTips.put("tips",
                new LocaleString(String.format(ResManager.loadKDString("符合条件的数据共计%s条。", "BillList_7", "bos-form-core", new Object[0]), realcount)));
            clientViewProxy.invokeControlMethod(getKey(), "showRealCountTips", new Object[] {countTips});
        } else {
            Map<String, Object> countTips = new HashMap<>();
            countTips.put("isShow", false);
            clientViewProxy.invokeControlMethod(getKey(), "showRealCountTips", new Object[] {countTips});
        }
    }

    @SdkInternal
    public void getSumData() {
        QuerySumDataEvent querySumDataEvent = new QuerySumDataEvent(this);
        // 触发查询汇总数据事件
        for (QuerySumDataListener querySumDataListener : querySumDataListeners) {
            querySumDataListener.querySumData(querySumDataEvent);
        }

        List<Map<String, Object>> groupByResults =
            SumDataViewHelper.assembleSumResults(getSummaryResults(false, false), this.listCache.getFloatBottomData(), new ArrayList<>(0),
                getListCanNotReadFields(), (MainEntityType)getEntityType());
        if (!groupByResults.isEmpty()) {
            clientViewProxy.invokeControlMethod(getKey(), "setFieldSumData", new Object[] {groupByResults});
        }
        // 查询完成后更新汇总查询的状态为true
        this.getListCache().setSumOpen(true);
    }

    /**
     * 根据列表已有的排序，过滤，分组条件，汇总字段，计算字段进行汇总
     *
     * @param summaryFields 需要查询的汇总字段
     * @return 汇总字段的汇总结果
     */
    @SdkInternal
    public List<SummaryResult> querySummaryResults(String... summaryFields) {
        return getSummaryResults(true, false, summaryFields);
    }

    /**
     * 获取汇总数据
     *
     * @param isCalledByApi 是否是开发者调用的汇总接口
     * @param isCreateNewModel 是否需要创建全新的model对象
     * @param summaryFields 需要汇总的字段
     */
    private List<SummaryResult> getSummaryResults(boolean isCalledByApi, boolean isCreateNewModel, String... summaryFields) {
        List<Control> childItems = new ArrayList<>(10);
        List<Control> sumListColumns = new ArrayList<>(10);
        List<ListField> listFields = new ArrayList<>(10);

        IListModel model = initSelectFields(t -> {
            rearrangeAndExetendFlex();
            // 收集需要汇总的列标识
            List<Control> collectChildItems = collectChildItems(this);
            childItems.addAll(collectChildItems);
            List<String> summaryFieldList = new ArrayList<>(Arrays.asList(summaryFields));
            for (Control control : childItems) {
                if (control instanceof DecimalListColumn) {
                    DecimalListColumn column = (DecimalListColumn)control;
                    // 前端控件的汇总配置,或api配置的汇总字段
                    if (summaryFieldList.contains(((IListColumn)control).getListFieldKey())) {
                        column.setSummary(1);
                    }
                    // 不汇总的列排除掉
                    if (column.getSummary() == 1) {
                        sumListColumns.add(column);
                    }
                }
            }
        }, t -> {
            t.setNeedKeyFields(false);
            // sumListColumns is filled by the first callback. This second callback is accepted
            // only after the model has been obtained with that first callback.
            listFields.addAll(createListColumnToListField().getListFields(sumListColumns));
            t.setListFields(listFields);
            // API callers get the results as the return value, so asynchronous summing is turned
            // off for them. The list's own call instead collects the multi-currency and unit
            // fields.
            if (isCalledByApi) {
                t.getListModelContext().setAsyncSum(false);
            } else {
                // 获取多币种/计量单位字段
                t.getListModelContext().setMulCurrencyFields(getShowGroupSumFields(listFields));
            }
        }, isCreateNewModel);

        try {
            // A cancel from a before-bind-data listener is turned into a GroupBySummaryLimited
            // exception. The catch below handles it like a server-side summary limit.
            if (beforeBindDataEvent.isCancel()) {
                throw new KDBizException(new ErrorCode("GroupBySummaryLimited", ""), new Object[0]);
            }
            // 只选中一个主组织时，以该主组织作为汇总的上下文
            List<Long> selectedMainOrgIds1 = getSelectedMainOrgIds();
            // The main org becomes the summary context only when exactly one is selected. With
            // none or several selected it is null.
            model.getListModelContext().setMainOrgId(selectedMainOrgIds1.size() == 1 ? selectedMainOrgIds1.get(0) : null);

            return model.getSummaryResults();
        } catch (KDBizException e) {
            if ("GroupBySummaryLimited".equals(e.getErrorCode().getCode())) {
                if (StringUtils.isNotBlank(e.getMessage())) {
                    getView().showTipNotification(e.getMessage());
                }
                List<Map<String, Object>> floatBottomData = new ArrayList<>(10);
                Map<String, Object> sumMap = new HashMap<>(16);
                // For GroupBySummaryLimited, the client gets a placeholder total row and its total
                // status is reset. The caller gets an empty list, and a tip is shown only when the
                // message is not blank.
                putHeJi(floatBottomData, sumMap);
                if (model.getProvider() != null && model.getProvider().getQueryBuilder() != null) {
                    putLoading(model.getProvider().getQueryBuilder().getQuerySumFields(), sumMap);
                }
                clientViewProxy.invokeControlMethod(getKey(), "setFloatButtomData", new Object[] {floatBottomData});
                clientViewProxy.invokeControlMethod(getKey(), "resetTotalStatus", new Object[] {true});
                return new ArrayList<>(0);

            } else if (e.getErrorCode() == BosErrorCode.sQLRWTimeOut || e.getErrorCode() == XDBErrorCode.exceedShardingTableQueryLimit
                || e.getErrorCode() == BosErrorCode.tableNotDefined) {
                getView().showErrorNotification(e.getMessage());
                // 查询汇总超时、超出分表上限或表未定义时，提示错误并结束计算
                return e.getErrorCode() == BosErrorCode.sQLRWTimeOut ? getListCache().getTimeOutTotalFloatBottomData() : new ArrayList<>(0);
            } else {
                throw e;
            }
        }
    }

    /*
     * 列表最大返回数据条数
     */
    private int getMaxReturnData() {
        return ListBillParameter.getListMaxReturnData(getEntityType().getName());
    }

    public void autoExpandOrCloseRowDetail(int[] expandArray, int[] foldArray, boolean isOtherFold) {
        IClientViewProxy clientViewProxy = (IClientViewProxy)view.getService(IClientViewProxy.class);

        // The client method receives one list argument holding the expand array, the fold array
        // and the fold-others flag, in that order.
        List<Object> list = new ArrayList<>();
        list.add(expandArray);
        list.add(foldArray);
        list.add(isOtherFold);
        clientViewProxy.invokeControlMethod(this.getKey(), "expandOrCloseRowDetail", new Object[] {list});

    }

    private final List<Consumer<ListRowSortEvent>> listRowSortListeners = new ArrayList<>();

    /**
     * 增加行排序监听
     *
     * @param listRowSortListener 监听器
     */
    public void addListRowSortListeners(Consumer<ListRowSortEvent> listRowSortListener) {
        listRowSortListeners.add(listRowSortListener);
    }

    private final List<Consumer<ListRowFilterEvent>> listRowFilterListeners = new ArrayList<>();

    /**
     * 增加过滤事件
     * 
     * @param listRowFilterListener 监听器
     */
    public void addListRowFilterListeners(Consumer<ListRowFilterEvent> listRowFilterListener) {
        listRowFilterListeners.add(listRowFilterListener);
    }

    private boolean isShowDisabledData = false;

    static {
        try {
            // The method is looked up by reflection. If the class or method cannot be found, the
            // error is only logged and the field stays null.
            InteServiceHelper_getUserFormat = Class.forName("kd.bos.servicehelper.inte.InteServiceHelper").getMethod("getUserFormat", Long.class);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * 是否显示禁用数据
     */
    @SdkInternal
    @SimplePropertyAttribute(name = "isShowDisabledData")
    public boolean isShowDisabledData() {
        return this.isShowDisabledData;
    }

    /**
     * 设置是否显示禁用数据
     *
     * @param isShowDisabledData
     */
    @SdkInternal
    public void setShowDisabledData(boolean isShowDisabledData) {
        this.isShowDisabledData = isShowDisabledData;
    }

    @KSMethod
    protected HyperLinkClickEvent createHyperLinkClickEvent(String fieldName, int rowIndex) {
        ListSelectedRow currentRow = null;
        ListSelectedRowCollection collection = getCurrentListAllRowCollection();
        for (ListSelectedRow row : collection) {
            // Rows are matched by row key against rowIndex. If none matches, the event carries a
            // null current row.
            if (row.getRowKey() == rowIndex) {
                currentRow = row;
                break;
            }
        }
        return new BillListHyperLinkClickEvent(this, fieldName, rowIndex, currentRow);
    }

    public void setScrollLoad(Boolean isScrollLoad) {
        this.getEntryState().setScrollLoad(isScrollLoad);
    }

    public Boolean isScrollLoad() {
        return this.getEntryState().isScrollLoad();
    }

    public void setMaxPageSize(Integer maxPageSize) {
        getEntryState().setMaxPageSize(maxPageSize);
    }

    private Integer getMaxPageSize(){
        return getEntryState().getMaxPageSize();
    }

    /**
     * 反选某行
     * @param rowId 选中行的rowId
     */
    @SdkInternal
    public void removeSelectRow(String rowId){
        if(StringUtils.isBlank(rowId)){
            return;
        }
        // Finds the row key of the selected row whose string form equals rowId. The result is null
        // when no selected row matches.
        Integer integer = getSelectedRows().stream().filter(row -> row.toString().equals(rowId)).findFirst().map(ListSelectedRow::getRowKey).orElse(null);
        // The predicate keeps every cached selected row except rowId.
        List<Integer> pkRowKeys = createBillListSelectedRowsParser().cacheSelection(t -> !rowId.equals(t.toString()));
        // The client deselects the row only when the returned keys are null or no longer contain
        // its row key.
        if(pkRowKeys == null || !pkRowKeys.contains(integer)){
            clientViewProxy.invokeControlMethod(getKey(), "deselectRows", new Object[] {new int[] {integer}});
        }
        listCache.savePageCache();
    }


    /**
     * 校验过滤权限
     * @param currentFieldName 字段名key
     */
    @SdkInternal
    public void checkFilterPermission(String currentFieldName){
        if(StringUtils.isBlank(currentFieldName)){
            return;
        }
        FieldControlRule frule = ListPermissionService.getFieldControlRule(getFieldControlRules());
        QFilterPropertyNameConverter qFilterPropertyNameConverter = new QFilterPropertyNameConverter(this.getEntityType());
        // 获取真实字段标识
        String fieldKey = qFilterPropertyNameConverter.getRealFieldKey(currentFieldName);
        if (frule.getCanNotReadFields().contains(fieldKey)) {
            String fieldName = qFilterPropertyNameConverter.getRealFieldName(currentFieldName);
            // The page cache is saved at once because the exception below ends the request.
            listCache.savePageCacheImmediately();
            // The message shows the field's display name and falls back to the field key when the
            // name is empty.
            throw new KDBizException(String.format(ResManager.loadKDString("无“%s”字段的查看权限，请更换查询条件进行过滤。", "BillList_8", "bos-form-core", new Object[0]), StringUtils.isEmpty(fieldName) ? fieldKey : fieldName));
        }
    }

    /**
     * 变更后更新表格行数据
     * @param updateRowData
     */
    @SdkInternal
    public void rowsRefresh(List<Map<String, Object>> updateRowData){
        clientViewProxy.invokeControlMethod(key, "cardRowsRefresh", new Object[] {updateRowData});
    }

    @SdkInternal
    public void getPlainText(Integer row, String fieldKey, List<Object> pks) {
        ListPrivacyController listPrivacyController = new ListPrivacyController(this);
        listPrivacyController.getPlainText(row,fieldKey,pks);
    }

    @SdkInternal
    public void updateValue(Map<String, List<Object>> map) {
        ListRowEditor rowEditor = new ListRowEditor(this);
        rowEditor.updateValue(map);


    }

    /*
     * 无字段权限确认框关闭后，刷新列表
     */
    @Override
    @SdkInternal
    public void confirmCallBack(MessageBoxClosedEvent e) {
        // Only the "noFieldRule" confirmation refreshes the list. Other callback ids are ignored.
        if (e.getCallBackId().equals("noFieldRule")) {
            this.refresh();
        }

    }

    /*
     * 获取常用数据
     */
    @SdkInternal
    public void getFeqData(List<List<?>> myFrequent) {
        ListFeqData newlist = new ListFeqData(this);
        newlist.getFeqData(myFrequent);
    }

    private void removeSeqColums(List<Map<String, Object>> listColumns) {
        Iterator<Map<String, Object>> iterator = listColumns.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            // An entry without "k" is treated as an empty key. Only the first "fseq" column is
            // removed.
            String key = map.get("k") == null ? "" : (String)map.get("k");
            if ("fseq".equals(key)) {
                iterator.remove();
                break;
            }
        }
    }

    /*
     * 审批人列取创建人属性的显示字段，其余列直接返回原字段名
     */
    private String getCreaterFieldName(MainEntityType mainEntityType, String fieldName) {
        Control control = getView().getControl(fieldName);
        // For an approver column, the first CreaterProp found gives a path of the form
        // "property.displayProp".
        if (control instanceof ApproverListColumn) {
            DataEntityPropertyCollection properties = mainEntityType.getProperties();
            for (IDataEntityProperty property : properties) {
                if (property instanceof CreaterProp) {
                    return property.getName() + "." + ((CreaterProp)property).getDisplayProp();
                }
            }
        }
        return fieldName;
    }

    interface IParameterReader {
        Map<String, Object> loadBillParameterObjectFromCache(String parameter);
    }
}
