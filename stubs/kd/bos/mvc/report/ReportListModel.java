// Stand-in for the platform's class ReportListModel.
package kd.bos.mvc.report;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SerializationUtils;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.Col2ndFilterOption;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.IReportListDataPlugin;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportByBatchTaskResult;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportException;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportResultLimit;
import kd.bos.entity.report.ReportSysPublicParameter;
import kd.bos.entity.report.ReportTaskParam;
import kd.bos.entity.report.ReportTaskResult;
import kd.bos.report.AbstractReportListModel;

/**
 * Runs the report data plug-in's query, keeps its rows (numbered by "fseq") as the task result in
 * the report cache with the row count it reached against the query limit, and serves pages of them
 * after the second-pass (column head) filter and sort.
 */
public class ReportListModel extends AbstractReportListModel {

    private static final String FSEQ = "fseq";
    private static final String ROWID = "rowid";
    private static final String PID = "pid";

    private List<AbstractReportColumn> designColumns;
    private List<DynamicObject> viewRows = new ArrayList<>();
    private DynamicObjectType rowType;
    private String resultId;
    /** The sort info and table-head filter items the last query ran with. */
    private String queried;
    /**
     * What the engine keeps of the model between requests on the page, by page and control: the
     * model of a later request takes it up.
     */
    private static final Map<String, ReportListModel> KEPT = new ConcurrentHashMap<>();
    private boolean restored;
    /** A copy of the columns as last made, kept between requests as a cache keeps them. */
    private List<AbstractReportColumn> cached;

    @Override
    public List<AbstractReportColumn> getColumns() {
        restore();
        return super.getColumns();
    }

    /** A new model of a later request takes up the kept result, rows and columns. */
    private void restore() {
        if (restored || super.getColumns() == null) {
            return;
        }
        restored = true;
        // Unlike the platform, which keeps a report's result in its cache service, this stub keeps
        // the whole model object in a static map of the running process, keyed by page id and
        // control id ("pageId/ctrlId"), so only requests handled by this same process find the
        // kept rows and columns.
        ReportListModel kept = KEPT.get(getPageId() + "/" + getCtrlId());
        if (kept != null && kept != this) {
            designColumns = kept.designColumns;
            viewRows = kept.viewRows;
            rowType = kept.rowType;
            resultId = kept.resultId;
            queried = kept.queried;
            replaceColumns(copy(kept.cached));
            // The copies lost their field properties (transient); the type built here is dropped,
            // building it binds each copied column to its property again.
            ReportPropUtil.createReportType(getEntityType(), leaves(super.getColumns()));
        } else {
            cached = copy(super.getColumns());
        }
        KEPT.put(getPageId() + "/" + getCtrlId(), this);
    }

    public ReportListModel() {
        super();
    }

    /**
     * The platform's model hands the report query to a background task, and the page follows its
     * progress; this stub runs the data plug-in's query inside this call, so the progress is set
     * to 100 only once the rows are read, and a failure reaches the caller at once as the thrown
     * ReportException, which is also kept in the report cache.
     */
    @Override
    public void submitTask(ReportQueryParam queryParam, Object selectedObj) {
        restore();
        getReportCache().setReportQueryParam(getPageId(), queryParam);
        ReportTaskParam taskParam = new ReportTaskParam(getPluginClassName(), getReportQueryPlugins(), selectedObj);
        getReportCache().setReportTaskParam(getPageId(), getCtrlId(), taskParam);
        getReportCache().setException(getPageId(), null);
        resultId = UUID.randomUUID().toString();
        queried = queryOf(queryParam);
        ReportTaskResult result = queryParam.byBatchInfo() != null && queryParam.byBatchInfo().isLargeData()
                ? new ReportByBatchTaskResult() : new ReportTaskResult();
        IReportListDataPlugin plugin = taskParam.initQueryPlugin();
        if (designColumns == null) {
            designColumns = copy(getColumns());
        }
        List<AbstractReportColumn> columns = copy(designColumns);
        ReportResultLimit limit = new ReportResultLimit(ReportSysPublicParameter.getMaxQueryLimit() * 10000);
        if (plugin != null) {
            try {
                inject(plugin, queryParam, selectedObj);
                List<AbstractReportColumn> pluginColumns = plugin.getColumns(columns);
                if (pluginColumns != null) {
                    columns = pluginColumns;
                }
                replaceColumns(columns);
                List<ReportColumn> leaves = leaves(columns);
                rowType = ReportPropUtil.createReportType(getEntityType(), leaves);
                if (queryParam.isTreeReportList()) {
                    treeProperties();
                }
                try (DataSet dataSet = plugin.query(queryParam, selectedObj)) {
                    readRows(dataSet, leaves, result, limit);
                }
                result.setReportColumnList(leaves);
            } catch (ReportException e) {
                getReportCache().setException(getPageId(), e);
                throw e;
            } catch (Throwable e) {
                ReportException ex = new ReportException(ReportException.ShowType.SHOW_MESSAGE, e.getMessage());
                ex.initCause(e);
                getReportCache().setException(getPageId(), ex);
                throw ex;
            }
        } else {
            replaceColumns(columns);
            result.setReportColumnList(leaves(columns));
        }
        getReportCache().setReportResultLimit(getPageId(), getCtrlId(), limit);
        if (result instanceof ReportByBatchTaskResult) {
            ((ReportByBatchTaskResult) result).getBatchLoadInfo().setEstimateTotalRowCount(result.getTotalCount());
        }
        getReportCache().setReportTaskResult(getPageId(), getCtrlId(), result);
        getReportCache().setProgress(getPageId(), 100);
        applySecondPass();
    }

    private static void inject(IReportListDataPlugin plugin, ReportQueryParam queryParam, Object selectedObj)
            throws ReflectiveOperationException {
        if (plugin instanceof AbstractReportListDataPlugin) {
            Field param = AbstractReportListDataPlugin.class.getDeclaredField("queryParam");
            param.setAccessible(true);
            param.set(plugin, queryParam);
            Field selected = AbstractReportListDataPlugin.class.getDeclaredField("selectedObj");
            selected.setAccessible(true);
            selected.set(plugin, selectedObj);
        }
    }

    /** Makes the columns the shared column list, the sequence column ("fseq") first. */
    private void replaceColumns(List<AbstractReportColumn> columns) {
        if (columns.isEmpty() || !(columns.get(0) instanceof ReportColumn) || !FSEQ.equals(((ReportColumn) columns.get(0)).getFieldKey())) {
            ReportColumn seq = new ReportColumn();
            seq.setCaption(new LocaleString("序号"));
            seq.setFieldKey(FSEQ);
            seq.setFreeze(true);
            seq.setFieldType("integer");
            columns.add(0, seq);
        }
        List<AbstractReportColumn> shared = getColumns();
        if (shared != columns) {
            List<AbstractReportColumn> snapshot = new ArrayList<>(columns);
            shared.clear();
            shared.addAll(snapshot);
        }
        cached = copy(shared);
    }

    @SuppressWarnings("unchecked")
    private static List<AbstractReportColumn> copy(List<AbstractReportColumn> columns) {
        return SerializationUtils.clone(new ArrayList<>(columns));
    }

    private static List<ReportColumn> leaves(List<AbstractReportColumn> columns) {
        List<ReportColumn> result = new ArrayList<>();
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumn) {
                result.add((ReportColumn) column);
            } else if (column instanceof ReportColumnGroup) {
                result.addAll(leaves(((ReportColumnGroup) column).getChildren()));
            }
        }
        return result;
    }

    /** Keeps the rows up to the limit; the limit takes the count of all the query's rows. */
    private void readRows(DataSet dataSet, List<ReportColumn> leaves, ReportTaskResult result, ReportResultLimit limit) {
        List<DynamicObject> rows = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (dataSet != null) {
            RowMeta meta = dataSet.getRowMeta();
            names.addAll(Arrays.asList(meta.getFieldNames()));
            int seq = 1;
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                if (limit.isExceedLimitCount(seq)) {
                    seq++;
                    continue;
                }
                DynamicObject obj = new DynamicObject(rowType);
                obj.set(FSEQ, seq++);
                for (ReportColumn column : leaves) {
                    String key = column.getDateIndex() == null ? column.getFieldKey() : column.getDateIndex();
                    DynamicProperty prop = rowType.getProperty(column.getFieldKey());
                    if (key != null && !FSEQ.equals(key) && meta.getFieldIndex(key) >= 0 && prop != null) {
                        if (prop instanceof BasedataProp) {
                            ((BasedataProp) prop).getRefIdProp().setValueFast(obj, row.get(key));
                        } else {
                            obj.set(column.getFieldKey(), row.get(key));
                        }
                    }
                    String currency = column.getCurrencyField();
                    if (currency != null && meta.getFieldIndex(currency) >= 0 && rowType.getProperty(currency) instanceof BasedataProp) {
                        ((BasedataProp) rowType.getProperty(currency)).getRefIdProp().setValueFast(obj, row.get(currency));
                    }
                }
                for (String tree : new String[] {ROWID, PID}) {
                    if (rowType.getProperty(tree) != null && meta.getFieldIndex(tree) >= 0) {
                        obj.set(tree, row.get(tree) == null ? null : row.get(tree).toString());
                    }
                }
                rows.add(obj);
            }
            limit.setRowCount(seq - 1);
            BusinessDataReader.loadRefence(rows.toArray(new DynamicObject[0]), rowType);
        }
        result.setColumnNames(names);
        result.setRows(rows);
    }

    /** A tree report's rows keep their row id and parent id ("0" at the top level). */
    private void treeProperties() {
        for (String tree : new String[] {ROWID, PID}) {
            if (rowType.getProperty(tree) == null) {
                rowType.registerProperty(new DynamicSimpleProperty(tree, String.class, null));
            }
        }
    }

    /** The shown rows: the result after the second-pass filter and sort of this grid. */
    private void applySecondPass() {
        ReportTaskResult result = getReportTaskResult();
        List<DynamicObject> rows = result == null ? new ArrayList<>() : new ArrayList<>(result.getRows());
        ReportQueryParam param = getReportQueryParam();
        Col2ndFilterOption option = param.getFilter().getCol2ndFilterOption(getCtrlId());
        if (option != null) {
            for (Map<String, List<Object>> item : option.getFilterItems()) {
                rows.removeIf(row -> !matches(row, item));
            }
            if (option.getOrderbys() != null) {
                for (int i = option.getOrderbys().length - 1; i >= 0; i--) {
                    sort(rows, option.getOrderbys()[i]);
                }
            }
        }
        viewRows = rows;
    }

    private static boolean matches(DynamicObject row, Map<String, List<Object>> item) {
        List<Object> names = item.get("FieldName");
        List<Object> compares = item.get("Compare");
        List<Object> values = item.get("Value");
        if (names == null || names.isEmpty() || values == null || values.isEmpty()) {
            return true;
        }
        String name = String.valueOf(names.get(0));
        Object cell = cell(row, name);
        CompareType type = compares == null || compares.isEmpty() ? null
                : FilterMetadata.get().getCompareTypeByCompareTypeId(String.valueOf(compares.get(0)));
        String op = type == null ? "in" : type.getOperate();
        String text = cell == null ? "" : cell instanceof BigDecimal ? ((BigDecimal) cell).stripTrailingZeros().toPlainString() : cell.toString();
        String first = String.valueOf(values.get(0));
        switch (op) {
            case "like":
                return text.contains(first);
            case "not like":
                return !text.contains(first);
            case "llike":
                return text.startsWith(first);
            case "rlike":
                return text.endsWith(first);
            case "is null":
                return cell == null || text.isEmpty();
            case "is not null":
                return cell != null && !text.isEmpty();
            case "<>":
            case "not in":
                return values.stream().noneMatch(v -> same(cell, text, v));
            case ">":
            case ">=":
            case "<":
            case "<=":
                int c = compare(cell, first);
                return op.equals(">") ? c > 0 : op.equals(">=") ? c >= 0 : op.equals("<") ? c < 0 : c <= 0;
            default:
                return values.stream().anyMatch(v -> same(cell, text, v));
        }
    }

    /** The row's value of the property; a referenced record's display property value. */
    private static Object cell(DynamicObject row, String name) {
        Object value = row.containsProperty(name) ? row.get(name) : null;
        if (value instanceof DynamicObject && row.getDynamicObjectType().getProperty(name) instanceof BasedataProp) {
            String display = ((BasedataProp) row.getDynamicObjectType().getProperty(name)).getDisplayProp();
            DynamicObject record = (DynamicObject) value;
            return record.containsProperty(display) ? record.get(display) : record.getPkValue();
        }
        return value;
    }

    private static boolean same(Object cell, String text, Object value) {
        if (cell instanceof BigDecimal && value != null) {
            try {
                return ((BigDecimal) cell).compareTo(new BigDecimal(value.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return text.equals(value == null ? "" : value.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        String[] parts = orderBy.trim().split("\\s+");
        String name = parts[0];
        boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
        Comparator<DynamicObject> cmp = (x, y) -> compare(cell(x, name), cell(y, name));
        rows.sort(desc ? cmp.reversed() : cmp);
    }

    /** What of the parameter the data plug-in answers: its sort info and table-head filter items. */
    private static String queryOf(ReportQueryParam param) {
        StringBuilder sb = new StringBuilder(String.valueOf(param.getSortInfo()));
        for (FilterItemInfo item : param.getFilter().getTableHeadFilterItems()) {
            sb.append('|').append(item.getPropName()).append(' ').append(item.getCompareType()).append(' ').append(item.getValue());
        }
        return sb.toString();
    }

    /**
     * Runs the query again with the cached parameter and selected object; when only the
     * second-pass option changed since the last query, filters and sorts the kept rows instead.
     */
    @Override
    public void refresh() {
        restore();
        ReportQueryParam param = getReportQueryParam();
        Col2ndFilterOption option = param.getFilter().getCol2ndFilterOption(getCtrlId());
        ReportTaskParam taskParam = getReportTaskParam();
        boolean secondPassOnly = option != null && option.isOnly2ndFilter() && queryOf(param).equals(queried);
        if (!secondPassOnly && taskParam != null && getReportTaskResult() != null) {
            submitTask(param, taskParam.getOtherQueryParam());
            return;
        }
        applySecondPass();
    }

    @Override
    public void close() {
        restore();
        getReportCache().setReportTaskResult(getPageId(), getCtrlId(), null);
        viewRows = new ArrayList<>();
    }

    /** A page of the shown rows; of a tree report, a page of the rows whose "pid" is the parent id. */
    @Override
    public DynamicObjectCollection getRowData(int startIndex, int length, String parentId, Integer currentSeq) {
        restore();
        DynamicObjectCollection page = new DynamicObjectCollection(rowType, null);
        List<DynamicObject> rows = viewRows;
        if (parentId != null) {
            rows = new ArrayList<>();
            for (DynamicObject row : viewRows) {
                if (row.containsProperty(PID) && parentId.equals(String.valueOf(row.get(PID)))) {
                    rows.add(row);
                }
            }
        }
        int from = Math.max(0, Math.min(startIndex, rows.size()));
        int to = Math.max(from, Math.min(from + Math.max(0, length), rows.size()));
        page.addAll(rows.subList(from, to));
        return page;
    }

    @Override
    public int getRowCount() {
        restore();
        return viewRows.size();
    }

    @Override
    public String getResultId() {
        restore();
        return resultId;
    }

    @Override
    public Map<String, Object> getSummaryValueMap() {
        restore();
        Map<String, Object> sums = new LinkedHashMap<>();
        for (ReportColumn column : leaves(getColumns())) {
            if (column instanceof DecimalReportColumn && ((DecimalReportColumn) column).getSummary() == 1) {
                BigDecimal sum = BigDecimal.ZERO;
                for (DynamicObject row : viewRows) {
                    Object v = row.containsProperty(column.getFieldKey()) ? row.get(column.getFieldKey()) : null;
                    if (v instanceof Number) {
                        sum = sum.add(new BigDecimal(v.toString()));
                    }
                }
                sums.put(column.getFieldKey(), sum);
            }
        }
        return sums;
    }

    @Override
    public Map<String, Object> formatSummaryValue() {
        Map<String, Object> formatted = new HashMap<>();
        Map<String, ReportColumn> byKey = new HashMap<>();
        for (ReportColumn column : leaves(getColumns())) {
            byKey.put(column.getFieldKey(), column);
        }
        for (Map.Entry<String, Object> entry : getSummaryValueMap().entrySet()) {
            BigDecimal value = (BigDecimal) entry.getValue();
            ReportColumn column = byKey.get(entry.getKey());
            if (column != null && column.getScale() >= 0) {
                value = value.setScale(column.getScale(), RoundingMode.HALF_UP);
            }
            formatted.put(entry.getKey(), value.toPlainString());
        }
        return formatted;
    }
}
