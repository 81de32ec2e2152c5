package kd.bos.list;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.PKColumnDesc;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.list.events.ListBeforeBindDataEvent;
import kd.bos.list.events.ListFieldsControlEvent;
import kd.bos.list.events.ListRowDetailShowEvent;
import kd.bos.list.events.QueryBillDataCountEvent;
import kd.bos.list.events.QueryBillDataCountListener;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.IUserService;
import kd.bos.utils.DbTypeConverter;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.jetbrains.annotations.NotNull;

@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {
    private ListCache listCache;
    private Consumer<PackageDataEvent> innerPackageDataListener;//内部数据打包事件
    private QFilter innerQFilter;
    /**
     * 是否包含父级，默认为true
     */
    private boolean isIncludeParent = true;

    // 数据打包事件
    private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();

    // 数据打包前事件
    private final List<BeforePackageDataListener> beforePackageDataListeners = new ArrayList<>();

    // 列表字段控制面板事件
    private final List<Consumer<ListFieldsControlEvent>> listFieldsControlListeners = new ArrayList<>();

    // 分录行展示事件
    private final List<Consumer<ListRowDetailShowEvent>> listRowDetailShowListeners = new ArrayList<>();

    // 创建列表数据提供者事件
    private final List<CreateListDataProviderListener> createListDataProviderListeners = new ArrayList<>();

    // 单据条数统计事件
    private final List<QueryBillDataCountListener> queryBillDataCountListeners = new ArrayList<>();

    // 绑定数据前事件
    private final ListBeforeBindDataEvent beforeBindDataEvent = new ListBeforeBindDataEvent(this);

    /**
     * Carries a count listener's outcome back to the caller. By default it is not cancelled and
     * the count is 0.
     */
    static class QueryCountListenerResult {
        private Boolean isCancel = false;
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
     * Summing is needed only when the query builder has at least one sum field.
     */
    private boolean isNeedSum(IListModel model) {
        return !model.getProvider().getQueryBuilder().getSumFields().isEmpty();
    }

    void clearCachedSumData(List<String> showGroupSumFieldList) {
        getListCache().clearCachedSumData(showGroupSumFieldList);
    }

    /**
     * Columns are rearranged first so that flex dimensions are applied to the final column order.
     */
    List<Control> rearrangeAndExetendFlex() {
        List<Control> permListColumns = getPermListColumns();
        rearrangeListColumns(permListColumns);

        createFlexListColumnDecorater().setFlexListColumnFlexDimensions(permListColumns);
        return permListColumns;
    }

    @NotNull
    private FlexListColumnDecorater createFlexListColumnDecorater() {
        return new FlexListColumnDecorater(getContext(), isDetailEntry(), getEntityType());
    }

    private void cacheVisibleListFields(List<ListField> visibleSelectFieldList) {
        listCache.putCachedListFields(EntityTypeUtil.toCachedListFields(visibleSelectFieldList));
        // Requires the entity type to be a MainEntityType. Any other type fails the cast.
        listCache.putCachedListKeyFields(EntityTypeUtil.getKeyFields((MainEntityType) getEntityType()));
    }

    /**
     * 设置长按操作项的可见性与锁定状态
     *
     * @param index   序号
     * @param key     操作项key
     * @param visible 是否可见
     * @param lock    是否锁定
     */
    public void setLongPressItemProp(int index, String key, boolean visible, boolean lock) {
        // A blank key returns without any client call. The same applies to the two methods below.
        if (StringUtils.isBlank(key)) {
            return;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("visible", visible ? Boolean.TRUE : Boolean.FALSE);
        map.put("lock", lock ? Boolean.TRUE : Boolean.FALSE);
        props.add(map);
        Map<String, Object> data = new HashMap<>();
        data.put("longPressInvokeAction", props);
        clientViewProxy.invokeControlMethod(getKey(), "setCustomProperties", new Object[]{index, data});
    }


    /**
     * 设置长按操作项的可见性
     *
     * @param index   序号
     * @param key     操作项key
     * @param visible 是否可见
     */
    public void setLongPressItemVisible(int index, String key, boolean visible) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("visible", visible ? Boolean.TRUE : Boolean.FALSE);
        props.add(map);
        Map<String, Object> data = new HashMap<>();
        data.put("longPressInvokeAction", props);
        clientViewProxy.invokeControlMethod(this.key, "setCustomProperties", new Object[]{index, data});
    }

    /**
     * 设置长按操作项的锁定状态
     *
     * @param index 序号
     * @param key   操作项key
     * @param lock  是否锁定
     */
    public void setLongPressItemLock(int index, String key, boolean lock) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("lock", lock ? Boolean.TRUE : Boolean.FALSE);
        props.add(map);
        Map<String, Object> data = new HashMap<>();
        data.put("longPressInvokeAction", props);
        clientViewProxy.invokeControlMethod(this.key, "setCustomProperties", new Object[]{index, data});
    }

    /**
     * 执行卡片上的操作
     */
    public void cardOperations(String id, String operationKey) {
        if (StringUtils.isNotBlank(operationKey)) {
            getView().invokeOperation(operationKey);
        }
    }

    /**
     * 获取起始行
     */
    int getStartLine() {
        GridState entryState = getEntryState();
        return getStartLine(entryState.getScrollStart());
    }

    /**
     * Computes the zero-based offset of the first row to fetch. For example, page 3 with 50 rows
     * per page gives (3-1)*50 = 100. In 1W-page-rows mode the client scroll offset is added, so a
     * scrollStart of 20 gives 120.
     */
    int getStartLine(int scrollStart) {
        int startLine;
        GridState entryState = getEntryState();
        if (entryState.getCurrentPageIndex() <= 1) {
            // 第一页从0开始
            startLine = 0;

        } else {
            // 非第一页按页码计算
            startLine = (entryState.getCurrentPageIndex() - 1) * entryState.getPageRows();
        }

        if (isPC1WPageRows(entryState)) {
            startLine += scrollStart;
        }
        return startLine;
    }


    @SdkInternal
    protected void setPager() {
        GridState myEntryState = getEntryState();

        // Normalizes any page index below 1 to 1. Later code can then treat page 1 as the lowest
        // page.
        if (myEntryState.getCurrentPageIndex() < 1)
            myEntryState.setCurrentPageIndex(1);
    }

    /**
     * True only when at least one visible field belongs to an entry and the user option merges
     * rows for this form's custom parameters.
     */
    private boolean isIncludeEntry() {
        boolean isIncludeEntry = false;
        for (ListField listField : getListModel().getProvider().getVisibleSelectFieldList()) {
            if (listField.getSrcFieldProp() != null && listField.getSrcFieldProp().getParent() instanceof EntryType) {
                isIncludeEntry = true;
                break;
            }
        }
        return isIncludeEntry
                && getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams());
    }


    /**
     * 单据列表中定制分录信息
     */
    List<EntryEntityDto> detailGridEntityEntryEntities = new ArrayList<>();

    /**
     * 获取指定单据的分录明细数据
     *
     * @param pkId 单据主键
     */
    @SdkInternal
    public void getDetailGridData(Object pkId) {
        // The detail-row listeners run before the entry name and columns are resolved, so they can
        // affect what follows. The rows counted below become the fetch limit passed to getData.
        int count = 0;
        ListRowDetailShowEvent listRowDetailShowEvent = new ListRowDetailShowEvent(this, pkId);
        for (Consumer<ListRowDetailShowEvent> listRowDetailShowListener : listRowDetailShowListeners) {
            listRowDetailShowListener.accept(listRowDetailShowEvent);
        }
        collectPluginColumns();
        // 构建分录名称
        String entryName = buildCreateEntityName();
        // 如果分录名称为空，则抛出 "没有配置单据体字段,请检查。"
        if (StringUtils.isBlank(entryName)) {
            throw new KDBizException(ResManager.loadKDString("没有配置单据体字段,请检查。", "BillList_3",
                    "bos-form-core", new Object[0]));
        }
        String selectField = null;
        // 查找下主键信息
        IDataEntityProperty entityProperty = getEntityType().findProperty(entryName);
        if (entityProperty instanceof EntryProp) {
            EntityType entryEntityType = (EntityType) ((EntryProp) entityProperty).getItemType();
            selectField = entryEntityType.getName() + "." + entryEntityType.getPrimaryKey().getName();
        }
        // 如果主键不存在则抛异常 "单据体主键不存在,请检查。"
        if (StringUtils.isBlank(selectField)) {
            throw new KDBizException(ResManager.loadKDString("单据体主键不存在,请检查。", "BillList_4",
                    "bos-form-core", new Object[0]));
        }
        // The filter uses the key converted to the primary key's database type. The unconverted
        // pkId is still used in the cache control key and echoed back to the client.
        Object tId = DbTypeConverter.safeConvert(getEntityType().getPrimaryKey().getDbType(), pkId);
        // 统计分录行数
        try (DataSet ds = ORM.create().queryDataSet(this.getClass().getName() + "_getEntryData", getEntityType().getName(), selectField,
                new QFilter[]{new QFilter(getEntityType().getPrimaryKey().getName(), "=", tId)})) {
            // Counts the entry rows selected for this single bill. The count is used as the row
            // limit, so every entry row fits in one fetch.
            while (ds.hasNext()) {
                count++;
                ds.next();
            }
        }
        // Only the first entry DTO whose key matches, ignoring case, is appended. This method does
        // not clear the list.
        for (EntryEntityDto entryEntityDto : getContext().getEntryEntityDtos()) {
            if (entryName.equalsIgnoreCase(entryEntityDto.getKey())) {
                detailGridEntityEntryEntities.add(entryEntityDto);
                break;
            }
        }

        // Clears the parent flag for the detail fetch. Nothing in this method sets it back.
        isIncludeParent = false;
        // 设置分页行缓存上下文
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(getPageId());
        // The control key includes the entry name and the bill key, so this detail's page-row
        // cache stays separate from the main list, which uses the bare control key.
        PageRowCacheUtils.setControlKey(getKey() + "_" + entryName + "_" + pkId);
        // Removes every registered packaging and data-provider listener from this control instance
        // before the detail fetch. Plugin listeners no longer fire for later fetches on this
        // instance.
        packageDataListeners.clear();
        beforePackageDataListeners.clear();
        createListDataProviderListeners.clear();
        if (innerPackageDataListener == null) {
            // 分录主键为0的行不展示
            innerPackageDataListener = t -> {
                // The parent entity name must match the entry name, ignoring case. Only this
                // entry's primary key column is checked, not the bill's own key column.
                if (t.getSource() instanceof PKColumnDesc && entryName.equalsIgnoreCase(((PKColumnDesc) t.getSource()).getSrcFieldProp().getParent().getName())) {
                    if ("0".equals(t.getFormatValue())) {
                        t.setCancel(true);
                    }
                }
            };
            packageDataListeners.add(innerPackageDataListener);
        }
        this.innerQFilter = new QFilter(getEntityType().getPrimaryKey().getName(), "=", tId);
        Map<String, Object> data = getData(0, count, false);
        // The requested key is sent back with the data so the client can place the detail rows.
        data.put("pkId", pkId);
        clientViewProxy.invokeControlMethod(getKey(), "setDetailGridData", new Object[]{data});
    }

    private Map<String, Object> getListData() {
        // setPager runs first so that a page index below 1 is raised to 1 before the start line is
        // computed. A page index of 0 therefore still starts at row 0.
        setPager();
        GridState entryState = getEntryState();
        int startLine = getStartLine();
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(getPageId());
        PageRowCacheUtils.setControlKey(getKey());
        int realLimit = entryState.getPageRows();
        // In 1W-page-rows mode the fetch covers only the scroll window, starting at the scroll
        // offset added in getStartLine, instead of a whole page.
        if (isPC1WPageRows(entryState)) {
            realLimit = entryState.getScrollLimit();
        }
        return getData(startLine, realLimit, true);

    }

    /**
     * 是否是分录明细列表
     */
    @SdkInternal
    public boolean isDetailEntry() {
        // The first ListGridView child decides the result. With no such child this returns false.
        boolean isDetailEntry = false;
        for (Control control : getItems()) {
            if (isListGridView(control)) {
                ListGridView listGridView = (ListGridView) control;

                isDetailEntry = listGridView.isDetailEntry();
                break;
            }
        }
        return isDetailEntry;
    }


    /**
     * 获取分页数据，起始行为1时同时返回数据总行数
     *
     * @param startRow 启始行
     * @param limit    分页行数
     * @return 分页数据
     */
    public Map<String, Object> getQingData(int startRow, int limit) {
        IListModel model = getListModel();
        //获得数据
        Map<String, Object> data = model.getQingData(startRow, limit);
        // 获取总行数，仅第一页
        if (startRow == 1) {
            data.put("dataCount", model.getDataCount());
        }
        return data;
    }


    /**
     * 获取实际的查询结果数并刷新分页
     */
    public void getRealCount() {
        clientViewProxy.invokeControlMethod(getKey(), "setListRealPageCount", new Object[]{createSetListRealPageCountParams()});
    }

    /**
     * 查询数据量是否超过最大返回行数
     */
    @SdkInternal
    public void queryExceedMaxCount() {
        queryExceedMaxCount(null);
    }


    /**
     * 查询数据量是否超过最大返回行数
     */
    public void queryExceedMaxCount(String timestamp) {
        // Boolean.getBoolean is true only when the JVM system property billList.hideCount equals
        // "true". The count query is then skipped and the list is reported as not exceeding, with
        // the maximum return size as its count.
        if (Boolean.getBoolean("billList.hideCount")) {
            setExceedMaxCount(false, getMaxReturnData(), timestamp);
            return;
        }
        QueryCountListenerResult fireQueryRealCountListenerResult = new QueryCountListenerResult();
        IListModel model =
                initQueryCountContext(fireQueryRealCountListenerResult, ((t, f) -> fireQueryExceedMaxCountListener(t, f, timestamp)));
        // A query-count listener cancelled the count, so nothing at all is sent to the client.
        if (fireQueryRealCountListenerResult.isCancel()) {
            return;
        }

        if (!beforeBindDataEvent.isCancel()) {
            int maxCount = model.queryMaxCount();
            setExceedMaxCount(maxCount > getMaxReturnData(), maxCount, timestamp);
        }
    }

    /**
     * When the maximum is exceeded, the cached count is the maximum return size and no page count
     * is sent. The client receives only the flag in that case.
     */
    private void setExceedMaxCount(boolean isExceedMaxCount, int dataCount, String timestamp) {

        if (isExceedMaxCount) {
            //超最大行数时,缓存最大值
            listCache.putDataCountImdediately(getMaxReturnData());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("isExceedMaxCount", isExceedMaxCount);
        if (!isExceedMaxCount) {
            //未超过最大行数时,缓存行数并刷新分页
            listCache.putDataCountImdediately(dataCount);
            clientViewProxy.invokeControlMethod(getKey(), "setListRealPageCount", new Object[]{createGetRealCountParams(dataCount, timestamp)});
        }
        clientViewProxy.invokeControlMethod(getKey(), "setExceedMaxCount", new Object[]{params});
    }

    private Map<String, Object> createSetListRealPageCountParams() {
        // The real count is cached uncapped, even though the page count sent to the client is
        // capped.
        int realcount = queryRealCount();
        Map<String, Object> hm = createGetRealCountParams(realcount, null);
        //缓存
        listCache.putDataCountImdediately(realcount);
        return hm;
    }


    /**
     * The page count is based on the count capped at the maximum return size, while "datacount"
     * reports the uncapped value. With a maximum of 10000 and 12000 real rows, the pages cover
     * 10000 rows but 12000 is reported.
     */
    private Map<String, Object> createGetRealCountParams(int realcount, String timestamp) {
        GridState entryState = getEntryState();
        Map<String, Object> hm = new HashMap<>();
        int maxReturnData = getMaxReturnData();
        hm.put("pagecount", getPageCount(entryState, realcount > maxReturnData ? maxReturnData : realcount));
        hm.put("datacount", realcount);
        if (timestamp != null) {
            hm.put("timestamp", timestamp);
        }
        return hm;
    }


    /**
     * Ceiling division of the row count by the page size. For example, 101 rows at 50 per page
     * gives 2 + 1 = 3 pages, and 0 rows gives 0 pages. The page size must be greater than zero.
     */
    private int getPageCount(GridState entryState, int realcount) {
        return (realcount / entryState.getPageRows()) + ((realcount % entryState.getPageRows()) > 0 ? 1 : 0);
    }

    /**
     * 获取单据条数
     */
    public void getBillDataCount() {

        int billDataCount = queryBillDataCount();
        listCache.putBillDataCountImdediately(billDataCount);
        clientViewProxy.invokeControlMethod(getKey(), "setBillDataCount", new Object[]{billDataCount});
    }

    /**
     * 获取单据条数
     */
    public int queryBillDataCount() {
        QueryCountListenerResult fireQueryRealCountListenerResult = new QueryCountListenerResult();
        IListModel model = initQueryCountContext(fireQueryRealCountListenerResult, ((t, q) -> fireQueryBillDataCountListener(t, q)));
        // When a listener cancels, the count it supplied is returned instead of querying. A
        // cancelled before-bind event yields 0.
        if (fireQueryRealCountListenerResult.isCancel()) {
            return fireQueryRealCountListenerResult.getDataCount();
        }

        if (!beforeBindDataEvent.isCancel()) {
            return model.getBillDataCount();
        }
        return 0;
    }

    private void fireQueryBillDataCountListener(IListModel model, QueryCountListenerResult fireQueryRealCountListenerResult) {
        QueryBillDataCountEvent queryBillDataCountEvent = new QueryBillDataCountEvent(model);
        for (QueryBillDataCountListener queryBillDataCountListener : queryBillDataCountListeners) {
            queryBillDataCountListener.queryBillDataCount(queryBillDataCountEvent);
        }

        fireQueryRealCountListenerResult.setDataCount(queryBillDataCountEvent.getBillDataCount());
        fireQueryRealCountListenerResult.setCancel(queryBillDataCountEvent.isCancel());
    }

    @SdkInternal
    public String getListGridViewKey() {
        // Returns an empty string when no ListGridView child exists.
        String parentViewKey = "";
        for (Control control : getItems()) {
            if (isListGridView(control)) {
                ListGridView listGridView = (ListGridView) control;

                parentViewKey = listGridView.getKey();
                break;
            }
        }
        return parentViewKey;
    }


    protected List<Map<String, Object>> getBackListColumns(List<Map<String, Object>> listColumns) {
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        return listFieldControlParser.getBackListColumns(listColumns);
    }

    private List<Map<String, Object>> getBackListColumns(List<Map<String, Object>> listColumns, String schemeId) {
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(schemeId), createFlexListColumnDecorater());
        return listFieldControlParser.getBackListColumns(listColumns);
    }

    private void fireListFieldsControlEvent(List<Map<String, Object>> listColumns) {
        ListFieldsControlEvent listFieldsControlEvent = new ListFieldsControlEvent(this, listColumns);
        for (Consumer<ListFieldsControlEvent> listFieldsControlListener : listFieldsControlListeners) {
            listFieldsControlListener.accept(listFieldsControlEvent);
        }
    }

    public void saveGridViewWidth(Map<String, Object> setting) {

        String settingStr = getModel().getCurrUserSetting(getSettingKey());
        Map<String, Object> settingMap;

        // Stored settings are merged with the new ones, and entries in setting overwrite stored
        // entries with the same key. With nothing stored, only the new entries are saved.
        if (StringUtils.isNotBlank(settingStr)) {
            settingMap = SerializationUtils.fromJsonString(settingStr, Map.class);
            settingMap.putAll(setting);
        } else {
            settingMap = new HashMap<>(setting);
        }

        getModel().setCurrUserSetting(RequestContext.get().getCurrUserId(),
                getSettingKey(),
                SerializationUtils.toJsonString(settingMap));
    }

    private String getSettingKey() {
        return getBillFormOrEntityId() + ".ListSetting";
    }

    @SdkInternal
    public void postColsInfo(List<Map<String, Object>> listColumns) {
        // Sequence columns are removed before listeners see the list. Listeners may change the
        // list before the back-end columns are built and saved for the current user.
        removeSeqColums(listColumns);
        fireListFieldsControlEvent(listColumns);
        ((IUserService) getView().getService(IUserService.class)).setSetting(RequestContext.get().getCurrUserId(), getBillFormOrEntityId(), SerializationUtils.toJsonString(getBackListColumns(listColumns)));
    }

    public void showListSort(String schemeId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.setFormId("bos_listsort");
        parameter.getOpenStyle().setTargetKey("_scheme_table_sort_columnsconfig_");
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        parameter.setCustomParam("multiSortFields", listFieldControlParser.createSortSetting((MainEntityType) getEntityType()));

        parameter.setCustomParam("entityId", getBillFormOrEntityId());
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("ListFieldsControlKey", getListFieldsControlColumnsKey());
        parameter.setCustomParam("schemeId", schemeId);
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("isList", getView().getFormShowParameter() instanceof ListShowParameter);
        // Records the page id of the sort form in the list cache before showing it.
        getListCache().setListSortSettingPageId(parameter.getPageId());
        getView().showForm(parameter);
    }

    /**
     * 弹开列表列设置面板
     *
     * @param schemeId 方案id
     */
    @SdkInternal
    public void showListColumnSetting(String schemeId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.setFormId("ide_listcolumnssetting");
        parameter.getOpenStyle().setTargetKey("_scheme_tableColumnsConfig_");
        // Starts from an empty column list, so the columns come only from the parser for the given
        // scheme.
        List<Map<String, Object>> backListColumns = getBackListColumns(new ArrayList<>(0), schemeId);
        parameter.setCustomParam("listColumns", backListColumns);
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        parameter.setCustomParam("factorySetColumns", listFieldControlParser.createFactorySetColumnSetting());
        parameter.setCustomParam("entityId", getBillFormOrEntityId());
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("ListFieldsControlKey", getListFieldsControlColumnsKey());
        parameter.setCustomParam("schemeId", schemeId);
        parameter.setCustomParam("isList", getView().getFormShowParameter() instanceof ListShowParameter);
        // Records the page id of the column-setting form in the list cache before showing it.
        getListCache().setListColumnSettingPageId(parameter.getPageId());
        getView().showForm(parameter);
    }

    @SdkInternal
    public void listFieldsControl(List<Map<String, Object>> listColumns) {
        // Listeners run before the columns are converted, so their changes reach the form.
        fireListFieldsControlEvent(listColumns);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("ide_listfieldscontrol");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // The close callback carries this control's key and the action id "listFieldsControl", so
        // closing the modal form is routed back to this control.
        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(getKey());
        closeCallBack.setActionId("listFieldsControl");
        parameter.setCloseCallBack(closeCallBack);
        parameter.setCustomParam("entityId", getBillFormOrEntityId());
        List<Map<String, Object>> backListColumns = getBackListColumns(listColumns);
        parameter.setCustomParam("listColumns", backListColumns);
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        parameter.setCustomParam("factorySetColumns", listFieldControlParser.createFactorySetColumnSetting());
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("ListFieldsControlKey", getListFieldsControlColumnsKey());
        // 获取缓存中的schemeid
        parameter.setCustomParam("schemeId", getListCache().getSchemeId());
        // 用户合计字段配置的保存标识key
        parameter.setCustomParam("UserSummaryFieldsKey", getUserSummaryFieldsKey());
        // 合计字段
        parameter.setCustomParam("SummaryFieldId", getSummaryFieldId());
        // 多个合计字段
        parameter.setCustomParam("SummaryFieldIds", getSummaryFieldIds());
        parameter.setCustomParam("isList", getView().getFormShowParameter() instanceof ListShowParameter);
        parameter.setCustomParam("isEnableCustomSum", isEnableCustomSum());
        getView().showForm(parameter);
    }

}
