package kd.bos.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.plugin.Plugin;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportCache;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportTaskParam;
import kd.bos.entity.report.ReportTaskResult;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.report.plugin.ReportViewPluginProxy;

/**
 * The data model of a report list. The report list creates the concrete model by name and hands
 * it its view, page, control key, columns and plugins; the concrete model runs the report query
 * and pages, totals, sorts and filters its result. What is kept for a page (query parameter, task
 * and result) lives in the report cache, keyed by page id and control key.
 */
public abstract class AbstractReportListModel implements IReportListModel {

    private IFormView view;

    private String pageId;

    private String ctrlId;

    /**
     * The report list's own column list, shared by reference.
     */
    private List<AbstractReportColumn> columns = new ArrayList<>();

    private MainEntityType entityType;

    private boolean asynQuery = false;

    private String pluginClassName;

    private List<Plugin> reportQueryPlugins = new ArrayList<>();

    private List<Plugin> pluginExtPlugins = new ArrayList<>();

    private List<Map<String, String>> initField = new ArrayList<>();

    private String dataSource;

    private String dataSourceId;

    /**
     * Runs the report query: creates the data plugin, queries with the parameter and the selected
     * object, and keeps the task and its result in the report cache.
     *
     * @param queryParam the query parameter built from the filter panel
     * @param selectedObj the selected row of the left list or tree, or null
     */
    public abstract void submitTask(ReportQueryParam queryParam, Object selectedObj);

    /**
     * Reads the cached result again after a sort or table-head filter changed the query
     * parameter.
     */
    public abstract void refresh();

    /**
     * Releases the result kept for the page.
     */
    public abstract void close();

    /**
     * One page of rows. Every row holds "fseq" and a value for each column key.
     *
     * @param startIndex the index of the first row
     * @param length the largest number of rows
     * @param parentId the parent row of a tree report, null for the top level
     * @param currentSeq the sequence number of the parent row in a tree report, or null
     */
    public abstract DynamicObjectCollection getRowData(int startIndex, int length, String parentId, Integer currentSeq);

    /**
     * @return the number of rows of the result
     */
    @Override
    public abstract int getRowCount();

    /**
     * @return the id of the current result, sent to the client as the query id
     */
    public abstract String getResultId();

    /**
     * @return the formatted totals of the summed columns over the whole result, by field key
     */
    public abstract Map<String, Object> formatSummaryValue();

    /**
     * @return the unformatted totals of the summed columns over the whole result, by field key
     */
    public abstract Map<String, Object> getSummaryValueMap();

    /**
     * A page of rows of the flat result.
     */
    public DynamicObjectCollection getRowData(int startIndex, int length) {
        return getRowData(startIndex, length, null, null);
    }

    /**
     * @return the row at the index, or null when there is none
     */
    @Override
    public DynamicObject getRowData(int rowIndex) {
        DynamicObjectCollection rows = getRowData(rowIndex, 1);
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        return rows.get(0);
    }

    /**
     * Lets the report plugins change an export batch before it is written.
     */
    public void preProcessExportData(List<AbstractReportColumn> exportColumns, DynamicObjectCollection data,
            NumberFormatProvider numberFormatProvider) {
        if (view == null) {
            return;
        }
        FormViewPluginProxy pluginProxy = view.getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy) pluginProxy).firePreProcessExportData(exportColumns, data, numberFormatProvider);
        }
    }

    public IReportCache getReportCache() {
        return ReportCacheManager.getInstance().getCache();
    }

    /**
     * @return the query parameter of the page, from the report cache; an empty one before the first query
     */
    @Override
    public ReportQueryParam getReportQueryParam() {
        ReportQueryParam param = getReportCache().getReportQueryParam(pageId);
        return param != null ? param : new ReportQueryParam();
    }

    /**
     * @return the result of the report task of this list, from the report cache
     */
    public ReportTaskResult getReportTaskResult() {
        return getReportCache().getReportTaskResult(pageId, ctrlId);
    }

    /**
     * @return the task of this list, from the report cache
     */
    public ReportTaskParam getReportTaskParam() {
        return getReportCache().getReportTaskParam(pageId, ctrlId);
    }

    /**
     * @return the selected object the report task was run with
     */
    @Override
    public Object getOtherQueryParam() {
        return getReportCache().getOtherQueryParam(getReportTaskParam(), pageId);
    }

    @Override
    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<AbstractReportColumn> columns) {
        this.columns = columns;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getCtrlId() {
        return ctrlId;
    }

    public void setCtrlId(String ctrlId) {
        this.ctrlId = ctrlId;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public boolean isAsynQuery() {
        return asynQuery;
    }

    public void setAsynQuery(boolean asynQuery) {
        this.asynQuery = asynQuery;
    }

    /**
     * @return the class name of the report data plugin
     */
    public String getPluginClassName() {
        return pluginClassName;
    }

    public void setPluginClassName(String pluginClassName) {
        this.pluginClassName = pluginClassName;
    }

    public List<Plugin> getReportQueryPlugins() {
        return reportQueryPlugins;
    }

    public void setReportQueryPlugins(List<Plugin> reportQueryPlugins) {
        this.reportQueryPlugins = reportQueryPlugins;
    }

    public List<Plugin> getPluginExtPlugins() {
        return pluginExtPlugins;
    }

    public void setPluginExtPlugins(List<Plugin> pluginExtPlugins) {
        this.pluginExtPlugins = pluginExtPlugins;
    }

    /**
     * @return the fields the report list initialises its columns from
     */
    public List<Map<String, String>> getInitField() {
        return initField;
    }

    public void setInitField(List<Map<String, String>> initField) {
        this.initField = initField;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }
}
