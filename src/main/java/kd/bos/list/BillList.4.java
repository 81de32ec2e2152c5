package kd.bos.list;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.IRegisterPropertyListener;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.MulCurrencyField;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.SummaryType;
import kd.bos.entity.property.AmountProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.XDBErrorCode;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.list.events.ListBeforeBindDataEvent;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.jetbrains.annotations.NotNull;

@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {

    private ListCache listCache;
    private IListModel listModel;
    private boolean isIndexMode = false;
    private MulCurrencyFields mulCurrencyFields;

    private boolean isIncludeParent = true;
    private List<Long> selectedMainOrgIds;

    private final List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();
    private List<IListColumn> showListColumns;
    private Set<String> canNotReadFields;

    private final ListBeforeBindDataEvent beforeBindDataEvent = new ListBeforeBindDataEvent(this);

    private boolean clearPageRowCache;
    private boolean isChangeToBigPageRows;

    /**
     * Builds the header filter parameters from the shown columns and the flex filter fields. It
     * may be null, and it may return null.
     */
    private BiFunction<List<IListColumn>, Map<String, FilterField>, HeaderFilterParameter> builderHeaderQFilters;

    @NotNull
    <T> List<T> getShowGroupSumFields(Function<MulCurrencyField, T> function, List<ListField> listFields) {
        // 默认所有性质为sum的字段为底部显示字段
        List<MulCurrencyField> mulCurrencyFields = new ArrayList<>(convertListFieldToMulCurrencyFields(listFields));
        if (this.getMulCurrencyFields() != null) {
            List<MulCurrencyField> mulCurrencyFieldsList = this.getMulCurrencyFields().getMulCurrencyFields();
            int size = mulCurrencyFieldsList.size();
            List<String> hasList = new ArrayList<>(size);
            List<String> fullList = new ArrayList<>(size);
            if (!mulCurrencyFieldsList.isEmpty()) {
                mulCurrencyFieldsList.forEach(t -> {
                    if (t.isEnabled()) {
                        hasList.add(t.getFieldName());
                    }
                    fullList.add(t.getFieldName());
                });
            }
            // A field is removed only if it is configured and disabled. Fields that are not
            // configured stay. For example, with A enabled, B disabled and candidates A, B, C, the
            // result is A and C.
            mulCurrencyFields.removeIf(p -> !(hasList.contains(p.getFieldName())) && fullList.contains(p.getFieldName()));
        }
        List<T> showMulCurrecnyFields = new ArrayList<>(mulCurrencyFields.size());
        // 缺少权限的fullfield
        Set<String> entryEntitySet = getEntryEntitySet();
        Set<String> lstCanNotReadFields = new HashSet<>(16);
        if (!mulCurrencyFields.isEmpty()) {
            // Permissions are looked up only when there is at least one candidate field. With no
            // candidates the set stays empty.
            lstCanNotReadFields = this.getListCanNotReadFields();
        }
        for (MulCurrencyField mulCurrencyField : mulCurrencyFields) {
            FilterField filterField = FilterField.create((MainEntityType) this.getEntityType(),
                    mulCurrencyField.getFieldName());
            // A field is kept only if it resolves to a filter field whose source property's parent
            // is in the entry entity set and the user can read it.
            boolean inEntryEntitySet = filterField != null && entryEntitySet.contains(filterField.getSrcFieldProp().getParent().getName());
            if (inEntryEntitySet && !lstCanNotReadFields.contains(mulCurrencyField.getFieldName())) {
                showMulCurrecnyFields.add(function.apply(mulCurrencyField));
            }
        }
        return showMulCurrecnyFields;
    }

    private List<MulCurrencyField> convertListFieldToMulCurrencyFields(List<ListField> listFields) {
        List<MulCurrencyField> mulCurrencyFields = new ArrayList<>(listFields.size());
        Map<String, Boolean> userListColumnsVisibleMap = getUserListColumnsVisibleMap();
        for (ListField listField : listFields) {
            Boolean isVisible = userListColumnsVisibleMap.get(listField.getListFieldKey());
            // Only sum-summary amount fields that name a control property are candidates.
            if (listField.getSummary() != SummaryType.SUM.getValue() ||
                    !(listField.getSrcFieldProp() instanceof AmountProp) ||
                    ((AmountProp) listField.getSrcFieldProp()).getControlPropName() == null) {
                continue;
            }
            // A column with no user setting counts as visible. Only an explicit false hides it.
            if (isVisible == null || isVisible) {
                mulCurrencyFields.add(new MulCurrencyField(listField.getListFieldKey()));
            }
        }
        return mulCurrencyFields;
    }

    @NotNull
    private List<IRegisterPropertyListener> getRegisterPropertyListeners() {
        List<IRegisterPropertyListener> registerPropertyListeners = new ArrayList<>(10);
        for (Map.Entry<String, ExtendedFlexDimensions> extendedFlexDimensionsEntry : this.getContext().getExtendedFlexDimensionsList().entrySet()) {
            registerPropertyListeners.addAll(extendedFlexDimensionsEntry.getValue().getRegisterPropertyListeners());
        }
        return registerPropertyListeners;
    }

    /**
     * 获取选择行数据
     * 
     * @deprecated Use {@link #queryDataBySelectedRows(ListSelectedRowCollection)}
     */
    @Deprecated
    @SdkInternal
    public QueryResult getSelectedGridDatas(List<ListField> listFields) {
        // All before-bind listeners run before the query so that they can set the cancel flag.
        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }
        return getQueryResult(listFields, getSelectedRows(), true, generalFilterParameter(), true, false);
    }

    /**
     * 获取选择行数据
     * @deprecated Use {@link #queryDataBySelectedRows(ListSelectedRowCollection)}
     */
    @Deprecated
    @SdkInternal
    public QueryResult getSelectedRowDatas(List<ListField> listFields,
        ListSelectedRowCollection selectedRows) {
        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }
        return getQueryResult(listFields, selectedRows, true, generalFilterParameter(), true, false);
    }

    /**
     *
     * 功能描述: 获取选中行全量数据
     *
     * @param selectedRows
     */

    public QueryResult queryDataBySelectedRows(ListSelectedRowCollection selectedRows) {
        FilterParameter generalFilterParameter = generalFilterParameter();
        // A fresh FilterParameter drops the list's filter conditions, so only the primary key
        // filters restrict the rows. Only the sort order is carried over.
        FilterParameter filterParameter = new FilterParameter();
        if (StringUtils.isNotBlank(generalFilterParameter.getOrderBy())) {
            filterParameter.setOrderBy(generalFilterParameter.getOrderBy());
        }
        // The before-bind listeners are not fired here, so the cancel check reads whatever state
        // the shared event already has.
        return getQueryResult(new ArrayList<>(), selectedRows, false, filterParameter, true, false);
    }

    Set<String> getListCanNotReadFields() {
        // Computed once on first use and cached on this instance.
        if (this.canNotReadFields == null) {
            List<Long> selectedMainOrgIds = this.getSelectedMainOrgIds();
            String bizAppId = getBizAppId();
            String checkRightAppId = getView().getFormShowParameter().getCheckRightAppId();
            if(StringUtils.isNotBlank(checkRightAppId)) {
                bizAppId = checkRightAppId;
            }
            // An org id is passed only when exactly one main org is selected. Otherwise null is
            // passed.
            this.canNotReadFields = ListPermissionService.getCanNotReadFields(bizAppId, getEntityType().getName(),
                    selectedMainOrgIds.size() == 1 ? selectedMainOrgIds.get(0) : null);
        }
        return canNotReadFields;
    }

    private QFilter getEntryFieldQfilter(Object[] entryPrimaryKeyValues, String fieldName) {
        boolean entryHaveNull = false;
        List<Object> tmpEntryPrimaryKeyValues = new ArrayList<>();
        for (Object entryPrimaryKeyValue : entryPrimaryKeyValues) {
            if (entryPrimaryKeyValue == null || Objects.equals(entryPrimaryKeyValue, 0L)) {
                entryHaveNull = true;
            }
            else {
                tmpEntryPrimaryKeyValues.add(entryPrimaryKeyValue);
            }
        }
        QFilter qFilter = null;
        if (!tmpEntryPrimaryKeyValues.isEmpty()) {
            // Null and 0 entries stand for selected rows that have no entry row. When every value
            // is null or 0, no filter is built and null is returned.
            qFilter = new QFilter(fieldName, "IN", entryPrimaryKeyValues);
        }
        // If some selected rows have no entry row, the filter also matches rows whose entry key
        // field is null, so those rows are still returned.
        if (qFilter != null && entryHaveNull) {
            qFilter.or(QFilter.isNull(fieldName));
        }
        return qFilter;
    }

    private QueryResult getQueryResult(List<ListField> listFields, int start, int limit, boolean forExport,
        FilterParameter generalFilterParameter, boolean isNeedKeyFields, boolean isNeedResum) {
        // The key is built before an empty field list is filled with all list fields, so every
        // "all fields" call shares the key of an empty list. The page row cache for that key is
        // cleared before the per-call cache state is set.
        String controlKey = this.getKey() + "_" + listFields.toString().hashCode();
        PageRowCacheUtils.clearPageRowcache(this.getPageId(), controlKey);
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(this.getPageId());
        PageRowCacheUtils.setControlKey(controlKey);

        rearrangeAndExetendFlex();
        IListModel model = createNewModel(null);

        // 未指定字段时使用列表全部字段
        if (listFields.size() == 0) {
            // This fills the caller's list in place, so callers must pass a mutable list, and that
            // list keeps the added fields afterwards.
            listFields.addAll(getListFields());
        }

        this.registerTemplateTextColumnListeners(this, model);

        model.setNeedKeyFields(isNeedKeyFields);
        model.setNeedResum(isNeedResum);
        model.setFilterParameter(generalFilterParameter);
        model.setListFields(listFields);
        if (isSqlQuery()) {
            model.getProvider().setForceSqlQuery(true);
        }
        // A listener may cancel the bind. The query is then skipped and the model's current result
        // is returned.
        if (!beforeBindDataEvent.isCancel()) {
            if (forExport) {
                model.queryExportData(start, limit);
            }
            else {
                getModelData(start, limit, model);
            }
        }
        // Resum is turned off after the query so that later queries on this model do not recompute
        // sums.
        model.setNeedResum(false);
        return model.getQueryResult();
    }

    QueryResult getQueryResult(List<ListField> listFields, ListSelectedRowCollection selectedRows,
                                       boolean forExport, FilterParameter generalFilterParameter, boolean isNeedKeyFields, boolean isNeedResum) {
        String controlKey = this.getKey() + "_" + listFields.toString().hashCode();
        PageRowCacheUtils.clearPageRowcache(this.getPageId(), controlKey);
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(this.getPageId());
        PageRowCacheUtils.setControlKey(controlKey);

        rearrangeAndExetendFlex();

        IListModel model = getListModel();
        this.fireCreateListDataProviderListeners(model);

        // 未指定字段时使用列表全部字段
        if (listFields.size() == 0) {
            listFields.addAll(getListFields());
        }

        this.registerTemplateTextColumnListeners(this, model);

        model.setNeedKeyFields(isNeedKeyFields);
        model.setNeedResum(isNeedResum);
        Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
        model.setFilterParameter(generalFilterParameter);
        model.setListFields(listFields);
        if (isSqlQuery()) {
            model.getProvider().setForceSqlQuery(true);
        }
        // 增加单据体的filter
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter(getEntityType().getPrimaryKey().getName(), "IN", primaryKeyValues));
        // When there is a second key field it is filtered by the selected entry keys, and a third
        // key field by the sub-entry keys.
        if (model.getProvider().getPKFields().size() >= 2) {
            qFilters.add(getEntryFieldQfilter(selectedRows.getEntryPrimaryKeyValues(),
                    model.getProvider().getPKFields().get(1).getFieldName()));
        }
        if (model.getProvider().getPKFields().size() >= 3) {
            qFilters.add(getEntryFieldQfilter(selectedRows.getSubEntryPrimaryKeyValues(),
                    model.getProvider().getPKFields().get(2).getFieldName()));
        }
        // The filters are appended to the provider's existing filter list rather than replacing
        // it.
        model.getProvider().getQFilters().addAll(qFilters);
        if (!beforeBindDataEvent.isCancel()) {
            if (forExport) {
                model.queryExportData(0, getMaxReturnData());
            }
            else {
                getModelData(0, getMaxReturnData(), model);
            }
        }
        model.setNeedResum(false);
        return model.getQueryResult();
    }

    private Map<String, Object> getData(int start, int limit, boolean isNeedKeyFields) {
        // try-with-resources closes the trace span on every return path.
        try (EntityTraceSpan span = EntityTracer.create("list", "BillList.getData")) {
            rearrangeAndExetendFlex();
            HeaderFilterParameter headerFilterParsms = null;
            if (builderHeaderQFilters != null) {
                headerFilterParsms = builderHeaderQFilters.apply(this.showListColumns, getFlexFilterFields());
                if (null != headerFilterParsms) {
                    this.getListCache().setHeaderSelectFields(headerFilterParsms.getSelectFields());
                    this.getListCache()
                            .setHeaderSelectFieldsWithNotCompare(headerFilterParsms.getSelectFieldsWithNotCompare());
                }
            }

            IListModel model = getListModel();
            model.setFieldCotnrolRules(getFieldControlRules());
            FilterParameter generalFilterParameter = this.generalFilterParameter();
            model.setFilterParameter(generalFilterParameter);
            model.setNeedKeyFields(isNeedKeyFields);
            List<ListField> listFields = this.getListFields();
            model.setListFields(listFields);

            List<String> showGroupSumFields = this.getShowGroupSumFields(listFields);
            model.getListModelContext().setMulCurrencyFields(showGroupSumFields);

            this.listModel = model;
            // The model is stored before this check, so a cancelled bind still leaves it as the
            // current list model.
            if (beforeBindDataEvent.isCancel()) {
                return new HashMap<>(0);
            }

            //列表过滤控件字段权限处理
            if (headerFilterParsms != null) {
                CheckFilterPermissionResult checkFilterPermissionResult = headerFilterParsms.getCheckFilterPermissionResult();
                Set<String> cannotReadSelectFields = this.listCache.getFilterControlCannotReadSelectFields();
                Set<String> cannotReadFilterNames = headerFilterParsms.getCannotReadFilterNames();
                this.listCache.setHeaderCannotReadSelectFields(cannotReadFilterNames);
                //已配置字段存在无权限
                if (!checkFilterPermissionResult.isHasFieldPermission()) {
                    // When configured fields cannot be read, the column filter is cleared and the
                    // error lists both sets. The addAll changes the set held by the header
                    // parameters.
                    AbstractGrid.GridState entryState = getEntryState();
                    entryState.setColumnQFilter(null);
                    cannotReadFilterNames.addAll(cannotReadSelectFields);
                    return showErrorAndReturnEmpty(cannotReadFilterNames);
                }

                //再次刷新出现无权限，提示
                if (!cannotReadSelectFields.isEmpty()) {
                    return showErrorAndReturnEmpty(cannotReadSelectFields);
                }
            }

            PageMode pageMode = PageMode.Default;
            if (this.getView().getFormShowParameter() instanceof ListShowParameter) {
                pageMode = PageMode
                        .valueOf(((ListShowParameter) this.getView().getFormShowParameter()).getPageMode());
            }

            AbstractGrid.GridState entryState = getEntryState();

            if (!isLoadData()) {
                int colIndex = 0;
                Map<String, Integer> dataIndex = new LinkedHashMap<>(16);
                for (ListField listField : model.getProvider().getListFields()) {
                    // Keys use underscores in place of dots, so "entry.qty" becomes "entry_qty".
                    // The values are column positions in field order.
                    dataIndex.put(listField.getListFieldKey().replace('.', '_'), colIndex++);
                }

                Map<String, Object> data = new HashMap<>(16);
                data.put("dataIndex", dataIndex);
                data.put("rows", new ArrayList<>());
                data.put("datacount", 0);
                data.put("pageindex", entryState.getCurrentPageIndex());
                data.put("pagerows", entryState.getPageRows());
                if (pageMode == PageMode.Simplest && !isIndexMode()) {
                    data.put("islastpage", true);
                }
                return data;
            }

            if (isSqlQuery()) {
                model.getProvider().setForceSqlQuery(true);
            }

            int maxReturnData = this.getMaxReturnData();
            // The limit is capped only when parents are included. For example, a limit of 5000
            // with a maximum of 2000 gives 2000. Otherwise the limit is kept and the cap goes to
            // the model.
            int maxLimit = limit > maxReturnData && isIncludeParent ? maxReturnData : limit;
            if (!isIncludeParent) {
                model.setMaxReturnData(maxLimit);
            }

            Map<String, Object> data = getModelData(start, maxLimit, model);
            if (model.getProvider().getQueryBuilder().getSelectFields() != null) {
                generalFilterParameter.setSelectFields(
                        Arrays.asList(model.getProvider().getQueryBuilder().getSelectFields().split("\\,")));
            }
            generalFilterParameter.setOrderBy(model.getProvider().getQueryBuilder().getOrderBys());
            this.cacheListViewFilterParameter(generalFilterParameter);
            QueryResult queryResult = model.getQueryResult();

            if (isNeedKeyFields) {
                this.cacheVisibleListFields(model.getProvider().getQueryBuilder().getVisibleSelectFieldList());
            }

            // With the PC 1W page-rows mode, the page size capped at the maximum replaces the
            // limit for the page fallback below.
            if (isPC1WPageRows(entryState)) {
                maxLimit = entryState.getPageRows() > maxReturnData ? maxReturnData : entryState.getPageRows();
            }

            boolean isBack = false;

            int dataCount = queryResult.getDataCount();

            // 设置页号容错
            if (queryResult.getCollection() != null && queryResult.getCollection().isEmpty()
                    && this.getEntryState().getCurrentPageIndex() > 1) {
                isBack = true;

                int currentPageIndex = 1;
                if (clearPageRowCache || isChangeToBigPageRows) {
                    // 非sql查询、有排序且总数未超出限制时，跳到最后一页
                    if (!isSqlQuery() && !model.getProvider().isForceSqlQuery() && maxReturnData > dataCount
                            && model.getProvider().getQueryBuilder() != null
                            && StringUtils.isNotBlank(model.getProvider().getQueryBuilder().getOrderBys())) {
                        currentPageIndex = getPageCount(entryState, dataCount >= maxReturnData ? maxReturnData : dataCount);
                    }
                }
                else {
                    // 回到上一页
                    currentPageIndex = entryState.getCurrentPageIndex() - 1;
                }
                if (currentPageIndex > 0) {
                    entryState.setCurrentPageIndex(currentPageIndex);
                    // The offset is (page - 1) * page size, so page 3 with 20 rows starts at 40.
                    data = getModelData((currentPageIndex - 1) * maxLimit, maxLimit, model);
                    queryResult = model.getQueryResult();
                }
            }

            int billDataCount = queryResult.getBillDataCount();
            // A fresh query stores its counts in the cache. Otherwise the cached counts replace
            // those of this query.
            if (clearPageRowCache) {
                clearCachedSumData(showGroupSumFields);
                listCache.putDataCount(dataCount);
                listCache.putDataCountImdediately(dataCount);
                listCache.putBillDataCount(billDataCount);
                if (isSqlQuery() || model.getProvider().isForceSqlQuery()
                        || StringUtils.isEmpty(model.getProvider().getQueryBuilder().getOrderBys())
                        || data.get("iscustomquery") != null || dataCount >= getMaxReturnData()) {
                    // 无法确定实际总记录数时，由前端获取精确记录数
                    if (pageMode == PageMode.Default || isIndexMode()) {
                        data.put("isgetrealcount", true);
                    }
                }
                else {
                    data.put("isgetrealcount", false);
                }
            }
            else {
                data.put("isgetrealcount", false);
                dataCount = this.listCache.getDataCount();
                billDataCount = this.listCache.getBillDataCount();
            }

            // The count is capped at the maximum, so the page count never goes beyond the returned
            // data.
            int pageCount = getPageCount(entryState, dataCount >= maxReturnData ? maxReturnData : dataCount);

            entryState.put("dataCount", dataCount);
            data.put("pageindex", entryState.getCurrentPageIndex());
            data.put("pagecount", pageCount);
            data.put("pagerows", entryState.getPageRows());
            data.put("limitdatacount", maxReturnData);
            data.put("datacount", dataCount);
            data.put("billdatacount", billDataCount);
            data.put("realPageCount", pageCount);
            data.put("isOutMaxDataCount", dataCount >= maxReturnData);
            if (isPC1WPageRows(entryState)) {
                data.put("startIndex", entryState.getScrollStart());
            }

            if (pageMode == PageMode.Simplest && !isIndexMode()) {
                // On the first page the last-page flag is set only after a fallback. It is judged
                // against the requested limit when rows came back without a fallback, and against
                // the capped limit otherwise. The key is written only when true.
                boolean isLastPage = queryResult.getCollection() != null
                        && (!queryResult.getCollection().isEmpty() && !isBack
                        ? queryResult.getCollection().size() < limit : queryResult.getCollection().size() <= maxLimit)
                        && (this.getEntryState().getCurrentPageIndex() > 1 || isBack);
                if (isLastPage) {
                    data.put("islastpage", isLastPage);
                }
            }
            List<Map<String, Object>> floatBottomData = new ArrayList<>(10);
            if (isNeedSum(model)) {
                Map<String, Object> sumMap = new HashMap<>(16);
                // Cached sums are reused only when the query is not fresh and the sum panel is
                // open. Otherwise the bottom row shows placeholders.
                if (!clearPageRowCache && this.getListCache().isSumOpen()) {
                    List<SummaryResult> summaryResults = this.getSummaryResults(false, true);
                    if (!summaryResults.isEmpty()) {
                        List<Map<String, Object>> sumResultsList = SumDataViewHelper.assembleSumResults(summaryResults,
                                listCache.getFloatBottomData(), showGroupSumFields, this.getListCanNotReadFields(),
                                (MainEntityType) this.getEntityType());
                        if (!sumResultsList.isEmpty()) {
                            sumResultsList.get(0).put("fseq", SummaryType.SUM.getDesc());
                            floatBottomData.addAll(sumResultsList);
                        }
                        else {
                            putHeJi(floatBottomData, sumMap);
                        }
                    }
                    else {
                        putHeJi(floatBottomData, sumMap);
                    }
                }
                else {
                    // 分页后求和结果为列表查询中的summaryResults
                    if (this.listCache.getFloatBottomData().isEmpty()) {
                        // The query's summary results are cached only if nothing is cached yet.
                        List<SummaryResult> summaryResults = queryResult.getSummaryResults();
                        listCache.putFloatBottomData(summaryResults);
                    }
                    // putHeJi has already added sumMap to floatBottomData, so the loading
                    // placeholders written next still appear in the output because both refer to
                    // the same map.
                    putHeJi(floatBottomData, sumMap);
                    putLoading(model.getProvider().getQueryBuilder().getQuerySumFields(), sumMap);
                }
            }
            if (clearPageRowCache && isNeedSum(model)) {
                // On a fresh query the front end is told to fetch the sums separately.
                data.put("isgetsumdata", true);
            }
            if (!floatBottomData.isEmpty()) {
                data.put("floatBottomData", floatBottomData);
            }
            return data;
        }
    }
    @NotNull
    private HashMap<String, Object> showErrorAndReturnEmpty(Set<String> cannotReadFilterNames) {
        this.getView().showErrorNotification(
                String.format(ResManager.loadKDString("无“%s”字段的查看权限，请更换查询条件进行过滤。", "BillList_8", "bos-form-core", new Object[0]),
                        String.join("、", cannotReadFilterNames)));
        return new HashMap<>(0);
    }

    private Map<String, Object> getModelData(int start, int maxLimit, IListModel model) {
        // On the handled errors this empty map is what gets returned.
        Map<String, Object> data = new HashMap<>(16);
        try {
            data = model.getData(start, maxLimit);
        }
        catch (KDBizException e) {
            // Timeouts, sharding query limits and undefined tables are shown as a notification and
            // no data is returned. Any other error is rethrown.
            if (e.getErrorCode() == BosErrorCode.sQLRWTimeOut
                    || e.getErrorCode() == XDBErrorCode.exceedShardingTableQueryLimit
                    || e.getErrorCode() == BosErrorCode.tableNotDefined) {
                this.getView().showErrorNotification(e.getMessage());
            }
            else {
                throw e;
            }
        }
        return data;
    }

    private static void putLoading(List<String> showGroupSumFields, Map<String, Object> sumMap) {
        // 合计值先显示为加载中
        for (String showGroupSumField : showGroupSumFields) {
            sumMap.put(showGroupSumField, "<loading/>");
        }
    }

    private static void putHeJi(List<Map<String, Object>> floatBottomData, Map<String, Object> sumMap) {
        // Adding the map before setting its keys works because the list holds the same instance.
        floatBottomData.add(sumMap);
        sumMap.put("fseq", SummaryType.SUM.getDesc());
    }

}
