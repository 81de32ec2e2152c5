/*
 * Decides which report-list columns may be sorted or filtered from their headers, and applies
 * those sorts and filters to the cached query. afterSortAndFilterEvent runs first. It checks the
 * cached task result against row limits and sets each column's sort and filter flags. It also
 * stores in the page cache the columns whose sort or filter the query plugin handles itself. sort
 * and filter read those stored lists to send each request either to the plugin path (sort info or
 * table-head filter items on the query param) or to the Col2ndFilterOption kept per list. Both
 * then write the param back to the report cache and refresh the list.
 */
package kd.bos.report.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.Col2ndFilterOption;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportByBatchTaskResult;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportRowSet;
import kd.bos.entity.report.ReportTaskParam;
import kd.bos.entity.report.ReportTaskResult;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.ReportList;
import kd.bos.report.events.ColHeadFilterClickEvent;
import kd.bos.report.events.CreateFilterInfoEvent;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.bos.report.processor.IReportColumnProcessor;
import kd.bos.report.processor.ReportColumnProcessorFactory;

/**
 * Holds only the ReportList it serves; all other state lives in that list's report cache and its
 * view's page cache.
 */
public class TableHeadFilter {
    private static final String SPAN_TYPE = "ReportList";
    /** 前端过滤列 的FieldName */
    private static final String FIELDNAME = "FieldName";
    /** 前端过滤列 的Compare */
    private static final String COMPARE = "Compare";
    /** 前端过滤列 的Value */
    private static final String VALUE = "Value";
    /**
     * Prefixes for page-cache keys; buildCacheKey appends the list key, so each list on a page has
     * its own entries. afterSortAndFilterEvent writes them, and sort and filter read them.
     */
    private static final String PLUG_SORT_COLS = "rpt.plug.sortcols";
    private static final String PLUG_FILTER_COLS = "rpt.plug.filtercols";
    /**
     * Default caps, used when the list's own limit is 0.
     */
    private static final int MAX_ROWS_2NDFILTER = 100000;
    private static final int MAX_ROWS_2NDORDER = 100000;
    
    private ReportList reportList;
    
    public TableHeadFilter(ReportList reportList) {
        this.reportList = reportList;
    }
    /**
     * 记录哪些列支持二次排序，哪些列支持二次过滤
     * @param columns 所有列
     * @param allColumns 各列的排序过滤事件
     */
    public void afterSortAndFilterEvent(List<ReportColumn> columns, List<SortAndFilterEvent> allColumns) {

        List<String> plugSortCols = new ArrayList<>(allColumns.size());
        List<String> plugFilterCols = new ArrayList<>(allColumns.size());
        // 还是获取总行数吧
        ReportTaskResult reportTaskResult = this.reportList.getReportCache().getReportTaskResult(
            this.reportList.getView().getPageId(), this.reportList.getKey());

        // A list limit of 0 means unset: 0 gives a cap of 100000, while 5000 gives 5000.
        int filter2ndMaxRowCount = this.reportList.getFilter2ndMaxRowCount() == 0
            ? MAX_ROWS_2NDFILTER
            : this.reportList.getFilter2ndMaxRowCount();
        int order2ndMaxRowCount = this.reportList.getOrder2ndMaxRowCount() == 0
            ? MAX_ROWS_2NDORDER
            : this.reportList.getOrder2ndMaxRowCount();

        // Computed even when header filtering is off; isOverMaxRow then shows no tip but still
        // returns the comparison.
        boolean isLimitFilter =
                this.isOverMaxRow(reportTaskResult, filter2ndMaxRowCount, "filter", this.reportList.isColFilter());
        // Header filtering stays on only if the list enables it and the row count is within the
        // cap. For example, 150000 rows with the default cap gives isLimitFilter true, so
        // colFilter is false.
        boolean colFilter = this.reportList.isColFilter() ? !isLimitFilter : false;
        boolean isLimitSort =
                this.isOverMaxRow(reportTaskResult, order2ndMaxRowCount, "order", this.reportList.isColSort());
        boolean colSort = this.reportList.isColSort() ? !isLimitSort : false;

        // 吧需要插件排序的列记下来
        ReportTaskParam param = this.reportList.getReportCache().getReportTaskParam(
            this.reportList.getView().getPageId(), this.reportList.getKey());
        // When a query plugin exists, columns the plugin already marked sortable or filterable
        // keep their flags below and bypass the row, type and binding checks.
        boolean pluginQuery = param.existQueryPlugin();

        // Keyed by field key, so a duplicate key keeps the last column.
        Map<String, ReportColumn> columnMap = new HashMap<>(columns.size());
        for (ReportColumn col : columns) {
            columnMap.put(col.getFieldKey(), col);
        }

        for (SortAndFilterEvent event : allColumns) {
            ReportColumn col = columnMap.get(event.getColumnName());
            // Plugin-marked sort columns are recorded for later routing in sort; every other
            // column has its flag recomputed.
            if (pluginQuery && event.isSort()) {
                plugSortCols.add(event.getColumnName());
            } else {
                // 排序情况，1. 行数限制 2.支持二次排序的类型 3. 列已经绑定数据
                event.setSort(!event.isDisableSort() && colSort && this.isColSupport2ndSort(col)
                    && this.isColBindDataSource(col.getFieldKey()));
            }

            if (pluginQuery && event.isFilter()) {
                plugFilterCols.add(event.getColumnName());
            } else {
                // 过滤情况，1.行数限制 2.支持二次过滤的类型 3.列已经绑定字段
                event.setFilter(!event.isDisableFilter() && colFilter && this.isColSupport2ndFilter(col)
                    && this.isColBindDataSource(col.getFieldKey()));
            }
        }
        // Both lists are stored as JSON; without a query plugin they are empty lists.
        this.reportList.getView().getPageCache().put(this.buildCacheKey(PLUG_SORT_COLS),
            SerializationUtils.toJsonString(plugSortCols));
        this.reportList.getView().getPageCache().put(this.buildCacheKey(PLUG_FILTER_COLS),
            SerializationUtils.toJsonString(plugFilterCols));

        // Trace tags are gathered only in realtime tracing mode.
        if (EntityTracer.isRealtime()) {
            try (EntityTraceSpan span = EntityTracer.create(SPAN_TYPE, "TableHeadFilter.afterSortAndFilterEvent",
                EntityTraceHint.getHintDisLinkAPM())) {
                span.addLocaleTag("isOverFilterMaxRow", isLimitFilter);
                span.addLocaleTag("isOverSortMaxRow", isLimitSort);
                span.addLocaleTag("list.isColSort()", this.reportList.isColSort());
                span.addLocaleTag("list.isColFilter()", this.reportList.isColFilter());
                span.addLocaleTag("isQueryByPlugin", pluginQuery);
                span.addLocaleTag("rpt.plug.sortcols",
                    this.reportList.getView().getPageCache().get(this.buildCacheKey(PLUG_SORT_COLS)));
                span.addLocaleTag("rpt.plug.filtercols",
                    this.reportList.getView().getPageCache().get(this.buildCacheKey(PLUG_FILTER_COLS)));
                span.addLocaleTag("sortAndFilterEvent.args", allColumns);
            }
        }
    }
    
    /**
     * Rejects a missing column, a missing property, and item-class, flex and multi-basedata
     * properties.
     */
    private boolean isColSupport2ndSort(ReportColumn col) {
        if (col == null) {
            return false;
        }
        IDataEntityProperty prop = col.getFieldProperty();
        if (prop == null) {
            return false;
        }
        if (prop instanceof ItemClassProp  // 核算维度列
            || prop instanceof FlexProp // 辅助资料列
            || prop instanceof MulBasedataProp  // 多选基础资料列
        ) {
            return false;
        }
        return true;
    }
    
    /**
     * Same rules as isColSupport2ndSort, with time properties also rejected.
     */
    private boolean isColSupport2ndFilter(ReportColumn col) {
        if (col == null) {
            return false;
        }
        IDataEntityProperty prop = col.getFieldProperty();
        if (prop == null) {
            return false;
        }
        if (prop instanceof ItemClassProp  // 核算维度列
            || prop instanceof FlexProp // 辅助资料列
            || prop instanceof MulBasedataProp  // 多选基础资料列
            || prop instanceof TimeProp // 时间类列
        ) {
            return false;
        }
        return true;
    }
    
    /**
     * 判断二次过滤或者二次排序所用行是否已经超过列表里设置的上限，超过则禁用列头过滤和二次排序
     *
     * @param reportTaskResult
     * @param maxRow
     * @param type
     *            filter字符串表示是过滤，其余的是排序
     * @param isOpen
     *            描述模型是否打开二次过滤或者排序
     * @return
     */
    private boolean isOverMaxRow(ReportTaskResult reportTaskResult, int maxRow, String type, boolean isOpen) {
        // With no cached task result the list counts as over the limit, which turns off both
        // header sort and header filter without a tip.
        if (reportTaskResult == null) {
            return true;
        }
        boolean isLargeData = this.reportList.getReportCache().isLargeData(this.reportList.getView().getPageId());
        int rowCount = 0;
        // For large data loaded in batches, the estimated total is used. An estimate of 0 falls
        // back to the plain total count.
        if (isLargeData && reportTaskResult instanceof ReportByBatchTaskResult) {  // 大数据批次情况
            rowCount = ((ReportByBatchTaskResult)reportTaskResult).getBatchLoadInfo().getEstimateTotalRowCount();
            if (rowCount == 0) {
                rowCount = reportTaskResult.getTotalCount();
            }
        } else {  // 普通情况和小数据批次情况走这里
            rowCount = reportTaskResult.getTotalCount();
        }
        
        // 100001 rows against a cap of 100000 is over the limit, but exactly 100000 rows is not.
        if (rowCount > maxRow && isOpen) {
            // Any type other than "filter" gets the sort message.
            if (type.equals("filter")) {
                this.reportList.getView().showTipNotification(
                    String.format(ResManager.loadKDString("\u67e5\u8be2\u5230\u7684\u6570\u636e\u8d85\u8fc7%s\u884c\uff0c\u5217\u5934\u8fc7\u6ee4\u529f\u80fd\u4e0d\u53ef\u7528\u3002", "TableHeadFilter_0", "bos-form-core",
                        new Object[0]), maxRow));
            } else {
                this.reportList.getView().showTipNotification(
                    String.format(ResManager.loadKDString("\u67e5\u8be2\u5230\u7684\u6570\u636e\u8d85\u8fc7%s\u884c\uff0c\u5217\u5934\u6392\u5e8f\u529f\u80fd\u4e0d\u53ef\u7528\u3002", "TableHeadFilter_1", "bos-form-core",
                        new Object[0]), maxRow));
            }
        }

        return rowCount > maxRow;
    }

    /**
     * 列是否绑定数据源，否则不支持列头过滤或者排序
     */
    private boolean isColBindDataSource(String columnName) {
        try (EntityTraceSpan span = EntityTracer.create(SPAN_TYPE, "TableHeadFilter.isBindDataSource",
            EntityTraceHint.getHintDisLinkAPM())) {
            span.addLocaleTag("columnName", columnName);
            ReportTaskResult taskResult = this.reportList.getReportCache().getReportTaskResult(
                this.reportList.getView().getPageId(), this.reportList.getKey());
            // With no task result the column is treated as bound, the opposite default from
            // isOverMaxRow.
            if (taskResult == null) {
                span.addLocaleTag("taskResult", "null");
                return true;
            }
            List<ReportColumn> columns = taskResult.getReportColumnList();
            Map<String, ReportColumn> columnMap = new HashMap<>(columns.size());
            for (ReportColumn col : columns) {
                columnMap.put(col.getFieldKey(), col);
            }

            ReportColumn column = columnMap.get(columnName);
            if (column == null) {
                span.addLocaleTag("column", "null");
                return false;
            }

            // This row set is used here only to ask which columns it contains.
            ReportRowSet rowSet = taskResult.getData(0, 0, null);

            // A blank data index falls back to the field key.
            String dataIndex = StringUtils.isBlank(column.getDateIndex()) ? column.getFieldKey() : column.getDateIndex();
            boolean isBind = rowSet.containsColumn(dataIndex);
            // When the column itself has no data, a referenced basedata column counts as the
            // binding. If that column is absent from the result's list, isBind stays false.
            if (!isBind && StringUtils.isNotBlank(column.getRefBasedataProp())) {
                // 字段本身不在数据中时，判断其关联的基础资料字段是否在数据中
                ReportColumn refCol = columnMap.get(column.getRefBasedataProp());
                if (refCol != null) {
                    String refBasedata = StringUtils.isBlank(refCol.getDateIndex()) ? refCol.getFieldKey()
                        : refCol.getDateIndex();
                    isBind = rowSet.containsColumn(refBasedata);
                }
            }
            span.addLocaleTag("column.getDateIndex", column.getDateIndex());
            span.addLocaleTag("column.getFieldKey", column.getFieldKey());
            span.addLocaleTag("dataIndex", dataIndex);
            span.addLocaleTag("isBind", isBind);
            span.addLocaleTag("rowMeta.fields", rowSet.getColumnNames());
            return isBind;
        }
    }
    
    /**
     * sortStyle 0 clears the sort; 1 and 2 map to asc and desc through getSortName.
     */
    public void sort(String columnName, int sortStyle) {
        if (StringUtils.isBlank(columnName)) {
            return;
        }
        boolean isReset = sortStyle == 0;
        // The plugin sort columns come from the JSON list stored by afterSortAndFilterEvent; a
        // blank entry gives an empty set.
        String forPlugColsStr = this.reportList.getView().getPageCache().get(this.buildCacheKey(PLUG_SORT_COLS));
        Set<String> forPlugColSet = null;
        if (StringUtils.isBlank(forPlugColsStr)) {
            forPlugColSet = new HashSet<>(0);
        } else {
            List<String> list = SerializationUtils.fromJsonString(forPlugColsStr, List.class);
            forPlugColSet = new HashSet<>(list);
        }
        
        String sortName = this.getSortName(sortStyle);
        // Column "amount" with sortStyle 2 gives "amount desc"; a reset gives null.
        String orderby = isReset ? null :  columnName + " " + sortName;

        ReportQueryParam param = this.reportList.getReportCache().getReportQueryParam(
            this.reportList.getView().getPageId());
        Col2ndFilterOption col2ndFilterOption = param.getFilter().getCol2ndFilterOption(this.reportList.getKey());
        // A plugin-handled column sets the param's sort info and source, and the per-list
        // second-pass order is cleared so only this sort applies.
        if (forPlugColSet.contains(columnName)) {
            // 设置到普通列头排序条件，走二次回调
            param.setSortInfo(orderby);
            // 普通列头排序
            param.setSortSource("singleSort");
            if (col2ndFilterOption != null) { // 清空已有的二次排序条件
                col2ndFilterOption.setOrderbys(null);
            }
        } else {
            // A column not handled by the plugin is sorted only when the list allows header
            // sorting; otherwise the param is saved unchanged and the list refreshed.
            if (this.reportList.isColSort()) {
                // An unbound column shows a tip and returns before the param is saved or the list
                // refreshed.
                if (!this.isColBindDataSource(columnName)) {
                    this.reportList.getView().showTipNotification(
                        ResManager.loadKDString("\u672c\u5217\u672a\u7ed1\u5b9a\u6570\u636e\u6e90\uff0c\u4e0d\u652f\u6301\u6392\u5e8f\u3002", "TableHeadFilter_2", "bos-form-core", new Object[0]));
                    return;
                }
                // A single-element order array; on reset it is null, which clears the earlier
                // second-pass order.
                String[] orderbys =  orderby == null ? null : new String[] {orderby};
                if (col2ndFilterOption == null) {
                    col2ndFilterOption = new Col2ndFilterOption(null, orderbys);
                } else {
                    col2ndFilterOption.setOrderbys(orderbys);
                }
                // The option is marked as second-pass only when the param has no plugin sort info.
                col2ndFilterOption.setOnly2ndFilter(StringUtils.isBlank(param.getSortInfo()));
                col2ndFilterOption.setBaseCol2FilterResult(true);
                param.getFilter().setCol2ndFilterOption(this.reportList.getKey(), col2ndFilterOption);
            }
        }
        
        // The modified param is stored back under the page id before refresh so the next query
        // uses it.
        this.reportList.getReportCache().setReportQueryParam(this.reportList.getView().getPageId(), param);
        this.reportList.refresh();
    }
    
    /**
     * Any style other than 1 or 2 yields null.
     */
    private String getSortName(int sortStyle) {
        if (sortStyle == 1) {
            return "asc";
        } else if (sortStyle == 2) {
            return "desc";
        } else {
            return null;
        }
    }
    
    /**
     * Each item carries lists under FieldName, Compare and Value, and only their first element is
     * read except for multi-value Value. Plugin columns go to the table-head filter items; other
     * columns go to the per-list Col2ndFilterOption.
     */
    public void filter(List<Map<String, List<Object>>> filter) {
        ReportQueryParam param = this.reportList.getReportCache().getReportQueryParam(this.reportList.getView().getPageId());
        Col2ndFilterOption col2ndFilterOption = param.getFilter().getCol2ndFilterOption(this.reportList.getKey());
        if (col2ndFilterOption == null) {
            col2ndFilterOption = new Col2ndFilterOption(null, null);
        }
        // Starts true and is set false when an existing condition is replaced or when plugin
        // filters are present.
        col2ndFilterOption.setBaseCol2FilterResult(true);
        
        String forPlugColsStr = this.reportList.getView().getPageCache().get(this.buildCacheKey(PLUG_FILTER_COLS));
        Set<String> forPlugColSet = null;
        if (StringUtils.isBlank(forPlugColsStr)) {
            forPlugColSet = new HashSet<>(0);
        } else {
            List<String> list = SerializationUtils.fromJsonString(forPlugColsStr, List.class);
            forPlugColSet = new HashSet<>(list);
        }
        
        boolean isReset = false;
        // The first item alone decides reset: an empty Value list clears every listed field
        // without adding new conditions.
        if (filter.get(0).get(VALUE).isEmpty()) {
            isReset = true;
        }
        
        List<Map<String, List<Object>>> forPlugFilters = new ArrayList<>(filter.size());
        boolean filter2nd = false;
        for (Map<String, List<Object>> item : filter) {
            String fieldName = item.get(FIELDNAME).get(0).toString();
            // The plugin filter set comes from the page cache, read the same way as in sort.
            if (forPlugColSet.contains(fieldName)) {
                forPlugFilters.add(item);
            } else {
                if (this.reportList.isColFilter()) {
                    // An unbound column shows a tip and returns before the param is saved, so
                    // filters on earlier items in the same call are dropped too.
                    if (!this.isColBindDataSource(fieldName)) {
                        this.reportList.getView().showTipNotification(
                            ResManager.loadKDString("\u672c\u5217\u672a\u7ed1\u5b9a\u6570\u636e\u6e90\uff0c\u4e0d\u652f\u6301\u8fc7\u6ee4\u3002", "TableHeadFilter_3", "bos-form-core", new Object[0]));
                        return;
                    }
                    filter2nd = true;
                    // When a condition already existed for this field, it is removed and the flag
                    // is cleared, so the next query is not based on the earlier filtered result.
                    if (col2ndFilterOption.removeFilterItemInfo(fieldName)) {
                        col2ndFilterOption.setBaseCol2FilterResult(false);
                    }
                    // On reset the old condition is removed and nothing is added, which clears the
                    // filter on that field.
                    if (!isReset) {
                        col2ndFilterOption.addFilterItemInfo(item);
                    }
                }
            }
        }
        
        if (!forPlugFilters.isEmpty()) {// 普通列头过滤
            this.updateTableHeaderFilters(param, forPlugFilters);
            // 有普通列，二次过滤就不走客户端预览了，走二次查询回调
            col2ndFilterOption.setBaseCol2FilterResult(false);
        }
        
        // The option is written back to the param only if some column was not handled by the
        // plugin. It is second-pass only when there are no plugin filters.
        if (filter2nd) {
            col2ndFilterOption.setOnly2ndFilter(forPlugFilters.isEmpty());
            param.getFilter().setCol2ndFilterOption(this.reportList.getKey(), col2ndFilterOption);
        }
        this.reportList.getReportCache().setReportQueryParam(this.reportList.getView().getPageId(), param);
        this.reportList.refresh();
    }
    
    /**
     * 更新列头过滤
     *
     * @param param
     * @param filter
     */
    private void updateTableHeaderFilters(ReportQueryParam param,final List<Map<String, List<Object>>> filter) {
        if (filter == null || filter.isEmpty()) {
            return;
        }

        boolean isReset = false;
        if (filter.get(0).get(VALUE).isEmpty()) {
            isReset = true;
        }
        // These hold the last processed item's values after the loop, and those values are passed
        // to updateFilterInfo.
        String fieldName = null;
        Object value = null;
        String compareOperate = null;
        for (Map<String, List<Object>> map : filter) {

            fieldName = map.get(FIELDNAME).get(0).toString();
            fieldName = this.dealWithFlexField(fieldName);
            List<FilterItemInfo> itemInfoList = param.getFilter().getTableHeadFilterItems();
            if(itemInfoList == null) {
                itemInfoList = new ArrayList<>(10);
            }
            // 移除旧的同一字段的过滤项
            if (!itemInfoList.isEmpty()) {
                Iterator<FilterItemInfo> iterator = itemInfoList.iterator();
                while (iterator.hasNext()) {
                    FilterItemInfo itemInfo = iterator.next();
                    String oldFieldName = itemInfo.getPropName();
                    if (fieldName.equals(oldFieldName)) {
                        iterator.remove();
                    }
                }
            }

            if (!isReset) {
                String compareTypeId = map.get(COMPARE).get(0).toString();
                // The compare id sent by the client is resolved to a registered CompareType to get
                // its operator.
                CompareType compareType = FilterMetadata.get().getCompareTypeByCompareTypeId(compareTypeId);
                compareOperate = compareType.getOperate();
                // 一些时间比较类型，如this_month，其compare运算符为between，其后台转化的类型为fl.Date等，
                // 但是前台传的类型却是compareTypeId，前台没有compare运算符，所以统一使用compareType.getValue()
                if (!StringUtils.isBlank(compareType.getClassName())) {
                    compareOperate = compareType.getValue();
                }
                // A null first value skips the item after its old condition was removed, so it
                // acts like clearing that field.
                if(map.get(VALUE).get(0) == null) {
                    continue;
                }
                // A single value is passed as a string and several values as the whole list. For
                // example, ["a"] gives "a", while ["a","b"] stays a list.
                value = map.get(VALUE).get(0).toString();
                if (map.get(VALUE).size() > 1) {
                    value = map.get(VALUE);
                }
                itemInfoList.add(new FilterItemInfo(fieldName, value, compareOperate));
            }
        }

        this.updateFilterInfo(param.getFilter().getTableHeadFilterItems(), fieldName, value, compareOperate);
    }
    
    /**
     * 辅助资料值和名称会展开为多行，后台传回的fieldName是名称或者值，需要转换回id方便后面做过滤
     */
    private String dealWithFlexField(String fieldName) {
        AbstractReportListModel model = this.reportList.getAbstractReportModel();
        List<ReportColumn> cols = this.reportList.getReportListProxy().getReportColumnList(model.getColumns(), false);
        for (ReportColumn col : cols) {
            if (fieldName.equals(col.getFieldKey())) {
                return fieldName;
            }
        }

        List<ReportColumn> columns = this.reportList.getFlexColumnSplitService().flatFlextColumn(cols);
        for (ReportColumn col : columns) {
            if (fieldName.equals(col.getFieldKey())) {
                FlexProperty flexProperty = this.reportList.getFlexColumnSplitService()
                    .getFlexBaseFieldKeyMap().get(fieldName);
                String flexFieldKey = this.reportList.getFlexColumnSplitService().getFlexFieldKey(fieldName);
                if ("1".equals(flexProperty.getValueType())
                    || "2".equals(flexProperty.getValueType())) {
                    FlexProperty.DisplayProperty displayProperty = flexProperty.getDisplayStyle().getDisplayProperty();
                    String dispalyName = "";
                    if ("3".equals(displayProperty.getValue())) {
                        dispalyName = "name";
                    } else {
                        dispalyName = displayProperty.toString();
                    }
                    return flexFieldKey + "_" + flexProperty.getFlexField() + "." + flexProperty.getValueSource() + "."
                        + dispalyName;
                } else if ("3".equals(flexProperty.getValueType())) {
                    return flexFieldKey + "_" + flexProperty.getFlexField() + ".value";
                }
            }
        }
        return fieldName;
    }
    
    /**
     * 显示普通列头过滤条件
     *
     * @param tableHeadFilterItems
     */
    private void updateFilterInfo(List<FilterItemInfo> tableHeadFilterItems, String fieldKey, Object value, String compareType) {
        if (!this.isSupportFilter()) {
            return;
        }

        // 触发插件的过滤信息设置事件
        FormViewPluginProxy pluginProxy =
                this.reportList.getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            IClientViewProxy clientViewProxy = this.reportList.getView().getService(IClientViewProxy.class);
            ReportViewPluginProxy proxy = (ReportViewPluginProxy)pluginProxy;
            // 根据列属性获取过滤信息
            List<AbstractReportColumn> columnList =
                    this.reportList.getReportListProxy().getColumnList(this.reportList.getReportModel());
            // Events are rebuilt and passed to the plugin's setSortAndFilter first, so the
            // isFilter checks in createFilterInfoEvent see the plugin's flags.
            Map<String, SortAndFilterEvent> sortAndFilterEventMap = this.fireSortAndFilterEvent(columnList);
            List<CreateFilterInfoEvent> filterInfoEvent =
                    this.createFilterInfoEvent(columnList, sortAndFilterEventMap);

            ColHeadFilterClickEvent event =
                    new ColHeadFilterClickEvent(filterInfoEvent, tableHeadFilterItems, fieldKey, value, compareType);
            proxy.fireColHeadFilterClick(event);


            // The event's filter info list is read after the plugin handled the click, and only
            // non-empty filter info is sent to the client.
            for (CreateFilterInfoEvent filterInfo : event.getFilterInfoEvents()) {
                if (!CollectionUtils.isEmpty(filterInfo.getFilterInfo())) {
                    clientViewProxy.invokeControlMethod(this.reportList.getKey(), "setColProp",
                            filterInfo.getFieldKey(), "comboItems", filterInfo.getFilterInfo().get("comboItems"));
                }
            }
        }
    }
    
    /**
     * Walks column groups recursively and builds one CreateFilterInfoEvent, with a configured
     * column processor, for each visible column whose event allows filtering.
     */
    private List<CreateFilterInfoEvent> createFilterInfoEvent(List<AbstractReportColumn> columnList,
            Map<String, SortAndFilterEvent> sortAndFilterEventMap) {
        List<CreateFilterInfoEvent> createFilterInfoEvents = new ArrayList<>(columnList.size());
        for (AbstractReportColumn column : columnList) {
            if (column instanceof ReportColumn) {
                ReportColumn reportColumn = (ReportColumn)column;
                // These skip rules match addReportColumn, so every column that passes has an entry
                // in sortAndFilterEventMap and the lookup below finds one.
                if ("fseq".equals(reportColumn.getFieldKey()) || reportColumn.isHide() || reportColumn.isPicture()) {
                    continue;
                }
                if (sortAndFilterEventMap.get(reportColumn.getFieldKey()).isFilter()) {
                    IReportColumnProcessor processor =
                            ReportColumnProcessorFactory.createReportColumnProcessor(reportColumn);
                    processor.setView(this.reportList.getView());
                    processor.setFieldKey(reportColumn.getFieldKey());
                    processor.setFieldType(reportColumn.getFieldType());
                    createFilterInfoEvents
                            .add(new CreateFilterInfoEvent(processor, this.reportList.getView(), reportColumn.getFieldKey()));
                }
            } else if (column instanceof ReportColumnGroup) {
                ReportColumnGroup groupColumn = (ReportColumnGroup)column;
                createFilterInfoEvents.addAll(this.createFilterInfoEvent(groupColumn.getChildren(), sortAndFilterEventMap));
            }
        }
        return createFilterInfoEvents;
    };
    
    /**
     * A page-cache value of "true" (any case) for isTreeReportList disables header-filter info. A
     * missing value parses as false, so filtering stays supported.
     */
    private boolean isSupportFilter() {
        try (EntityTraceSpan span =
            EntityTracer.create(SPAN_TYPE, "TableHeadFilter.isSupportFilter", EntityTraceHint.getHintDisLinkAPM())) {
            String isTreeReportList = this.reportList.getView().getPageCache().get("isTreeReportList");
            boolean supportFilter = !Boolean.parseBoolean(isTreeReportList);

            span.addLocaleTag("isTreeReportList", isTreeReportList);
            span.addLocaleTag("supportFilter", supportFilter);
            return supportFilter;
        }
    }
    
    /**
     * The map and the list share the same event objects, so flags the plugin changes in
     * setSortAndFilter show up in the returned map.
     */
    private Map<String, SortAndFilterEvent> fireSortAndFilterEvent(List<AbstractReportColumn> columns) {
        List<SortAndFilterEvent> sortAndFilterEventList = new ArrayList<>(columns.size());
        Map<String, SortAndFilterEvent> map = new HashMap<>(columns.size());
        this.addReportColumn(columns, sortAndFilterEventList, map);
        FormViewPluginProxy pluginProxy = this.reportList.getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy)pluginProxy).setSortAndFilter(sortAndFilterEventList);
        }
        return map;
    }
    
    /**
     * Flattens groups depth-first and skips hidden, picture and fseq columns. A repeated field key
     * overwrites the map entry but is still added to the list.
     */
    private void addReportColumn(List<AbstractReportColumn> columns, List<SortAndFilterEvent> cols,
            Map<String, SortAndFilterEvent> map) {
        for (AbstractReportColumn col : columns) {
            if (col instanceof ReportColumnGroup) {
                List<AbstractReportColumn> children = ((ReportColumnGroup)col).getChildren();
                this.addReportColumn(children, cols,map);
            } else if (col instanceof ReportColumn) {
                ReportColumn reportColumn = (ReportColumn)col;
                if (reportColumn.isHide() || reportColumn.isPicture() || "fseq".equals(reportColumn.getFieldKey())) {
                    continue;
                }
                SortAndFilterEvent event = new SortAndFilterEvent();
                event.setColumnName(reportColumn.getFieldKey());
                event.setDisplayName(reportColumn.getCaption());
                map.put(reportColumn.getFieldKey(), event);
                cols.add(event);
            }
        }
    }
    
    /**
     * For example, type "rpt.plug.sortcols" and list key "list1" give "rpt.plug.sortcols.list1".
     */
    private String buildCacheKey(String type) {
        return type + "." + this.reportList.getKey();
    }
}
