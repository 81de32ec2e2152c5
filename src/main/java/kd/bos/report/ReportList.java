/*
 * Drives a report grid: it submits a query to a lazily created report model, then builds the
 * client's column layout and sends row data to the client one page or window at a time. createGrid
 * turns the designed column tree into column metadata maps. It adds sort/filter flags, style rules
 * and privacy flags, merges in the user's saved grid configuration, then removes columns the user
 * may not read or that the initial field list hides. getData reads a row window from the model and
 * turns it into index-mapped rows through packageData. It also adds totals, batch flags and
 * select-all state. Much state passes through the view's page cache: submitTask must write the
 * tree flag and flex parameters there before the model runs, and the data, paging and filtering
 * paths read those entries back later. The column-configuration dialog flows through
 * listFieldsControl, closedCallBack and postColsInfo, which rebuild GridConfigurationRow lists and
 * save them.
 */
package kd.bos.report;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.privacy.PrivacyDataCenterManager;
import kd.bos.db.privacy.PrivacyDataConstant;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.FlexColumnDesc;
import kd.bos.entity.operate.FlexGridConfigRow;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.plugin.Plugin;
import kd.bos.entity.print.PaperSetting;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.IReportCache;
import kd.bos.entity.report.IReportListDataPlugin;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportBatchQueryInfo;
import kd.bos.entity.report.ReportByBatchTaskResult;
import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportResultLimit;
import kd.bos.entity.report.ReportResultReadOption;
import kd.bos.entity.report.ReportServiceProxyPlugin;
import kd.bos.entity.rule.BR;
import kd.bos.entity.rule.ClientBR;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.filter.ListSysPublicParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.TotalType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.format.FieldFormatContext;
import kd.bos.form.field.format.FlexValueFormatter;
import kd.bos.form.gridconfig.GridConfigRenderUtils;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.rule.ReportClientRuleExecuteContext;
import kd.bos.isv.ISVService;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.param.ParameterReader;
import kd.bos.param.constant.UserParaType;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.FlexEvent;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.events.SummaryEvent;
import kd.bos.report.events.TreeReportListEvent;
import kd.bos.report.export.ExportManager;
import kd.bos.report.filter.TableHeadFilter;
import kd.bos.report.flex.FlexColumnSplitService;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.bos.report.processor.IReportColumnProcessor;
import kd.bos.report.processor.ReportColumnProcessorFactory;
import kd.bos.report.proxy.ReportListProxy;
import kd.bos.report.selection.ReportRowSelectWrapper;
import kd.bos.report.summate.ReportCalculateTotal;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.service.tips.IHotTipsService;
import kd.bos.userconfig.GridConfigDAO;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 报表控件 ReportList
 *
 */
@KSObject
@SdkPublic
public class ReportList extends AbstractGrid implements ICloseCallBack {

    /**
     * Resource project name passed as the third argument to ResManager.loadKDString for this
     * control's localized texts, such as the total label and the limit message.
     */
    private static final String BOS_FORM_CORE = "bos-form-core";
    /**
     * Keys of the per-column metadata maps sent to the client. buildGridConfigRowsWidth,
     * buildGridConfigRows, combineRuntimeMeta and removeByFieldRight read these maps back, so the
     * keys must match what the createColumn methods write.
     */
    private static final String DATA_INDEX = "dataIndex";
    private static final String IS_FIXED = "isFixed";
    private static final String TEXT_ALIGN = "text-align";
    private static final String HEADER = "header";
    private static final String CELL_STYLE_RULES = "cellStyleRules";
    private static final String ROW_STYLE_RULES = "rowStyleRules";
    private static final String FILTER = "filter";
    private static final String VALUE = "Value";
    private static final String VISIBLE = "visible";
    private static final String SORT = "sort";
    private static final String CHILDREN = "children";
    private static final String SELECT_ROWS = "selRows";
    /**
     * Grid-state key holding the row keys the user cleared after selecting all pages.
     * getNotSelectedRows, selectRows and clearEntryState read or reset it.
     */
    private static final String NOT_SELECT_ROWS = "notSelRows";
    /**
     * Custom-parameter key of the cached ReportQueryParam; when present it names the organization
     * field used by flex formatters (see getDefaultOrgField).
     */
    private static final String FLEXORGIDFIELD = "flexorgidfield";
    /**
     * Upper bound on rows per page. getPageRows and getPageRow clamp the field to it, setPageSize
     * ignores larger requests, and it is written as the grid state's maximum page size.
     */
    private static final int MAX_PAGE_ROWS = 5000;
    private String reportPluginClassName;
    private List<Plugin> reportExtPlugins;

    /**
     * Designed column tree of groups and leaf columns. getReportModel hands it to the model, and
     * getAllColumns walks it directly.
     */
    private List<AbstractReportColumn> columns = new ArrayList<AbstractReportColumn>();
    /**
     * Created once by getReportModel; every row read, row count and summary in this class goes
     * through it.
     */
    private AbstractReportListModel reportModel;
    /**
     * Created on the first hasReadFieldRight call and reused for every later column check.
     */
    private RptFieldControl rptFldCtrl = null;
    private String DataSource;// 私有域单据数据源
    /**
     * Column-header filter and sort switches; in this class they are only stored and exposed as
     * properties.
     */
    private boolean colFilter = false;
    private boolean colSort = false;

    /**
     * When true, submitTask does not draw the grid after submitting; the value is also copied into
     * the model when getReportModel creates it.
     */
    private boolean is_AsynQuery = false;
    private boolean defaultSelectRow = false;
    /**
     * Holds only values TotalType.createTotalType recognizes; createGrid sends it to the client as
     * "totalType" when not blank.
     */
    private String totalType;
    private boolean is_ShowSeq = true;
    /**
     * Default rows per page is 200; setPageRows ignores zero or negative values, and getPageRows
     * caps the field at MAX_PAGE_ROWS.
     */
    private int pageRows = 200;
    private String dataSourceId; //报表数据源id
    private boolean selectedAll = false; // 是否全选所有页
    private boolean asyncTotal = false; //是否异步统计合计
    private boolean isShowCount = true;

    private static final Log log = LogFactory.getLog(ReportList.class);
    /**
     * Page-cache key for the tree flag written by setTreeReportList. isTreeReport,
     * isSupportFilter, isSupportSplitPage and createGrid read it, so submitTask must write it
     * before any of them run.
     */
    private static final String ISTREEREPORTLIST = "isTreeReportList";
    /**
     * Page-cache key for the tree expand column id chosen by a plugin; createGrid sends it to the
     * client as "teci" when not blank.
     */
    private static final String TREEEXPANDCOLID = "treeExpandColId";
    /**
     * Page-cache key under which setFlexParamMap stores the plugin's flex properties as JSON.
     */
    private static final String FLEX_PARAM = "flexParam";
    private static final String CONTROL_STATES = "controlstates";
    private static final String SPAN_TYPE_PLUGIN = "plugin";

    /**
     * Secondary row-count limits, only stored here; the order limit setter caps the value and the
     * filter limit setter does not.
     */
    private int order2ndMaxRowCount = 0;

    private int filter2ndMaxRowCount = 0;

    public static Method reportPropUtil_createReportType;


    public int getOrder2ndMaxRowCount(){
        return this.order2ndMaxRowCount;
    }

    public int getFilter2ndMaxRowCount(){
        return this.filter2ndMaxRowCount;
    }

    /**
     * Caps the order limit at 100000, so 250000 is stored as 100000; values at or below the cap,
     * negatives included, are stored unchanged.
     */
    public void setOrder2ndMaxRowCount(int order2ndMaxRowCount){
        if(order2ndMaxRowCount > 100000) {
            order2ndMaxRowCount = 100000;
        }
        this.order2ndMaxRowCount = order2ndMaxRowCount;
    }

    /**
     * Stores the filter limit as given, without a cap.
     */
    public void setFilter2ndMaxRowCount(int filter2ndMaxRowCount){
        this.filter2ndMaxRowCount = filter2ndMaxRowCount;
    }

    /**
     * Initial column visibility: each map carries "fieldkey" and "isvisible" entries (see
     * initFieldListToMap). It applies only while the user has no saved grid configuration.
     */
    @SimplePropertyAttribute
    public List<Map<String, String>> getInitField() {
        return initField;
    }

    public void setInitField(List<Map<String, String>> initField) {
        this.initField = initField;
    }

    //初始设置列可见
    private List<Map<String, String>> initField;

    @SimplePropertyAttribute
    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public boolean isAsyncTotal() {
        return asyncTotal;
    }

    public void setAsyncTotal(boolean asyncTotal) {
        this.asyncTotal = asyncTotal;
    }

    /**
     * Listeners called in registration order for every packaged cell in packageData and for the
     * revealed cell in getPlainText. Each one may replace the formatted value and add no-link or
     * no-merge keys to the event.
     */
    private List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();

    /**
     * Adds a listener to the end of the list; the same listener added twice runs twice per cell.
     */
    public void addPackageDataListener(Consumer<PackageDataEvent> packageDataListener) {
        packageDataListeners.add(packageDataListener);
    }

    /**
     * FlexValueFormatter per flex field key, created on first use in packageData and reused for
     * later pages of the same control.
     */
    Map<String, FlexValueFormatter> flexFormaterMap = new HashMap<String, FlexValueFormatter>();


    /**
     * Client-side rules run by buildClientRules each time createGrid runs; only rules with a
     * non-blank group name produce actions.
     */
    List<ClientBR> clientRules = new ArrayList<ClientBR>();

    /**
     * Filled on first use by getReportCache from ReportCacheManager, then reused.
     */
    private IReportCache reportCache;

    /**
     * 客户端规则
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = ClientBR.class)
    public List<ClientBR> getClientRules() {
        return clientRules;
    }

    public void setClientRules(List<ClientBR> clientRules) {
        this.clientRules = clientRules;
    }

    /**
     * 报表列集合
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = AbstractReportColumn.class)
    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    /**
     * 报表取数插件
     *
     */
    @SimplePropertyAttribute
    public String getReportPluginClassName() {
        return reportPluginClassName;
    }

    /**
     * 报表取数插件
     *
     */
    public void setReportPluginClassName(String reportPluginClassName) {
        this.reportPluginClassName = reportPluginClassName;
    }

    @SimplePropertyAttribute
    public List<Plugin> getReportExtPlugins() {
        return reportExtPlugins;
    }

    /**
     * @param reportExtPlugins the reportExtPlugins to set
     */
    public void setReportExtPlugins(List<Plugin> reportExtPlugins) {
        this.reportExtPlugins = reportExtPlugins;
    }

    /**
     * 单据库 单据标识
     *
     */
    @SimplePropertyAttribute
    public String getDataSource() {
        return DataSource;
    }

    /**
     * 单据库 单据标识
     *
     */
    public void setDataSource(String dataSource) {
        DataSource = dataSource;
    }

    /**
     * 控制是否显示序号列
     *
     * @return
     */
    @SimplePropertyAttribute(name = "ShowSeq")
    @DefaultValueAttribute("true")
    public boolean isShowSeq() {
        return is_ShowSeq;
    }

    /**
     * 设置分页栏每页行数
     *
     * @param pageRows 每页显示行数
     */
    public void setPageRows(int pageRows) {
        if(pageRows > 0){
            this.pageRows = pageRows;
        }
    }

    /**
     * 控制是否显示序号列
     *
     * @param isShowSeq
     */
    public void setShowSeq(boolean isShowSeq) {
        this.is_ShowSeq = isShowSeq;
    }

    /**
     * 是否异步查询
     *
     * @return
     */
    public boolean isAsynQuery() {
        return is_AsynQuery;
    }

    /**
     * 设置异步查询
     *
     * @param isAsynQuery true:异步查询 false:非异步查询
     */
    public void setAsynQuery(boolean isAsynQuery) {
        this.is_AsynQuery = isAsynQuery;
    }

    /**
     * 取待查询列合计类型
     *
     * @return
     */
    public String getTotalType() {
        return totalType;
    }

    /**
     * 设置待查询列合计类型
     *
     * @param totalType
     * @see TotalType
     */
    public void setTotalType(String totalType) {
        TotalType totalTypeEnum = TotalType.createTotalType(totalType);
        if (totalTypeEnum != null) {

            this.totalType = totalTypeEnum.getValue();
        }
    }

    /**
     * 加载报表时默认选中第一行
     *
     * @return
     */
    public boolean isDefaultSelectRow() {
        return defaultSelectRow;
    }

    /**
     * 设置默认选中第一行
     *
     * @param defaultSelectRow
     */
    public void setDefaultSelectRow(boolean defaultSelectRow) {
        this.defaultSelectRow = defaultSelectRow;
    }

    /**
     * 是否支持全选所有页数据
     *
     * @return the selectedAll
     */
    @SimplePropertyAttribute(name = "SelectedAll")
    @DefaultValueAttribute("false")
    public boolean isSelectedAll() {
        return selectedAll;
    }

    /**
     * 是否支持报表列头显示筛选图标
     *
     */
    @SimplePropertyAttribute(name = "ColFilter", displayName = "supports column header filtering")
    public boolean isColFilter() {
        return colFilter;
    }

    public void setColFilter(boolean colFilter) {
        this.colFilter = colFilter;
    }

    /**
     * 是否支持报表列头显示排序图标
     *
     */
    @SimplePropertyAttribute(name = "ColSort", displayName = "supports column header sorting")
    public boolean isColSort() {
        return colSort;
    }

    public void setColSort(boolean colSort) {
        this.colSort = colSort;
    }

    /**
     * @param selectedAll the selectedAll to set
     */
    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
    }

    /**
     * @return 报表缓存
     */
    public IReportCache getReportCache() {
        // Lazily takes the shared cache from ReportCacheManager; query parameters and result
        // limits for this page are stored there by page id.
        if(reportCache == null){
            reportCache = ReportCacheManager.getInstance().getCache();
        }
        return reportCache;
    }

    /**
     * 设置是否需要显示“共N行”
     *
     * @return the isShowCount
     */
    public boolean isShowCount() {
        return isShowCount;
    }

    /**
     * @param showCount the isShowCount to set
     */
    public void setShowCount(boolean showCount) {
        isShowCount = showCount;
    }

    /**
     * 拼装QueryParam，提交后台执行查询动作
     *
     */
    public void submitTask(ReportQueryParam repotParam, Object selectedObj) {
        // The tree flag and flex parameters are written to the page cache first, because the query
        // parameter takes its tree flag from that cache and later grid and data calls rely on both
        // entries.
        setTreeReportList();
        setFlexParamMap();
        repotParam.setTreeReportList(Boolean.parseBoolean(getView().getPageCache().get(ISTREEREPORTLIST)));
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // Only the exact string "false" in the form's custom parameter is copied into the query's
        // custom parameters; any other value leaves the query's default concurrency limit in
        // place.
        if(formShowParameter != null && formShowParameter.getCustomParam("bos_reportConcurrencyQueryLimit") != null && StringUtils.equals((CharSequence)formShowParameter.getCustomParam("bos_reportConcurrencyQueryLimit"), "false")){
        	repotParam.getCustomParam().put("bos_reportConcurrencyQueryLimit", "false");
        }
        // The query parameter is cached by page id before the model runs, so getQueryParam and
        // getDefaultOrgField can find it later for this page.
        getReportCache().setReportQueryParam(getView().getPageId(), repotParam);
        // Records the async-total setting so getData later decides whether totals come from plugin
        // callbacks or only a label row.
        getView().getPageCache().put("isAsyncTotal", String.valueOf(isAsyncTotal()));
        // The export flag is read before submitting; when it equals "exportExcelNoQuery", the grid
        // is not drawn after the query.
        String flag = getView().getPageCache().get("DirectExportExcel");
        getAbstractReportModel().submitTask(repotParam, selectedObj);
        // The grid is drawn at once only for a synchronous query that is not a direct export;
        // otherwise nothing is sent to the client here.
        if (!is_AsynQuery && !StringUtils.equals(flag, "exportExcelNoQuery")) {
            initGrid();
        }
    }
    /**
     * 导出报表数据到Excel
     *
     * @return 文件的唯一标识，有两类： 如果是在应用服务器上生成的文件，则返回文件流； 如果是上传到文件服务器的文件，则返回临时下载链接。
     */
    public String exportExcel() {
        // Each export builds a new ExportManager around this control, so the export reads the
        // current model and columns.
        return new ExportManager(this).exportExcel();
    }
    /**
     * 导出报表数据到PDF
     *
     * @param info 纸张设置
     * @param columnSetting Grid控件设置
     * @return 文件的唯一标识，有两类： 如果是在应用服务器上生成的文件，则返回文件流； 如果是上传到文件服务器的文件，则返回临时下载链接。
     */
    public String exportPdf(PaperSetting info, Map<String, Object> columnSetting) {
        return new ExportManager(this).exportPdf(info, columnSetting);
    }
    /**
     * 获取报表导出类名称
     * @return className
     */
    public String getExcelExporter() {
        // Fully qualified class name of the exporter, returned as a string for the caller to
        // resolve.
        return "kd.bos.mvc.export.GridExcelExporter";
    }
    /**
     * 获取报表导出类名称
     * @return className
     */
    public String getPdfExporter() {
        return "kd.bos.mvc.export.GridPdfExporter";
    }

    /**
     * 刷新报表，按照上一次查询条件重新查询
     *
     */
    @KSMethod
    public void refresh() {
        // 清空选中行
        clearEntryState();
        //重新绑定返回数据
        getView().getPageCache().remove(getBottomDataKey());
        // Reruns the last query through the model after clearing selection and the cached bottom
        // totals, so stale totals are not re-sent by bindData.
        getAbstractReportModel().refresh();

        Map<String, Object> data = null;
        // Every read path in this class sets this read option just before reading rows from the
        // model.
        ReportResultReadOption.setRead2ndFilterData(true);
        // With paging, only the first page is read; otherwise start 0 and length 0 are passed on,
        // and the model decides how many rows that returns.
        if(isSupportSplitPage()){
            data = getData(0,getPageRows());
        }else{
            data = getData(0, 0);
        }

        // 默认选中第一行
        if(isDefaultSelectRow()) {
            // Marks row index 0 as selected in the payload the client receives.
            data.put("selectRows", new int[] {0});
        }
        // 控件属性设置
        clientViewProxy.setEntryProperty(this.getKey(), "data", data);
    }
    /**
     * 判断 是否视图插件是否设置了 SetTreeReportList
     */
    private void setTreeReportList() {
        // Starts from the event's defaults; only a ReportViewPluginProxy gets the chance to change
        // them, and the result is always written to the page cache.
        TreeReportListEvent event = new TreeReportListEvent();
        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy)pluginProxy).setTreeReportList(event);
        }
        getView().getPageCache().put(ISTREEREPORTLIST, String.valueOf(event.isTreeReportList()));
        getView().getPageCache().put(TREEEXPANDCOLID, event.getTreeExpandColId());
    }
    /**
     * 设置flex字段信息
     * */

    private void setFlexParamMap() {
        // Stores the plugin's flex properties only when it supplied some; otherwise any value
        // cached by an earlier query stays in place.
        FlexEvent event = new FlexEvent();
        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy) pluginProxy).setFlexProperty(event);
        }
        if(!CollectionUtils.isEmpty(event.getFlexProperty())){
            getView().getPageCache().put(FLEX_PARAM, SerializationUtils.toJsonString(event.getFlexProperty()));
        }

    }

    /**
     * 初始化报表list
     *
     */
    @KSMethod
    public void initGrid() {
        // Drops the cached bottom totals of an earlier query before drawing the grid again.
        getView().getPageCache().remove(getBottomDataKey());
        IReportListModel reportModel = getReportModel();

        // With no columns, the method logs and returns without drawing anything or sending data.
        List<AbstractReportColumn> columns = this.getReportListProxy().getColumnList(reportModel);
        if (CollectionUtils.isEmpty(columns)) {
            log.info("未获取到报表列信息");
            return;
        }
        IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
        List<GridConfigurationRow> gridConfigRows = this.getReportListProxy().getUserGridConfigRows();
        List<AbstractReportColumn> newColumns = new ArrayList<AbstractReportColumn>();
        // Each column is deep-copied with Apache Commons Lang serialization cloning, so createGrid
        // can hide the sequence column and split flex columns without changing the proxy's list.
        columns.forEach(col -> newColumns.add(
                org.apache.commons.lang3.SerializationUtils.clone(col)
        ));
        // The stored grid option of the user supplies the cell-sum setting when createGrid draws
        // the columns.
        createGrid(clientViewProxy, newColumns, gridConfigRows, getUserOption());
        Map<String, Object> data;
        ReportResultReadOption.setRead2ndFilterData(true);
        if(isSupportSplitPage()){
            int pageRows = getPageRows();
            data = getData(0, pageRows);
            // Records the window just sent; getVirtualData and bindData update the same two
            // page-cache keys.
            getView().getPageCache().put("lastGetVirtualDataStartIndex", String.valueOf(0));
            getView().getPageCache().put("lastGetVirtualDataLength", String.valueOf(pageRows));
            // Hot tips are pushed only in paged mode here; non-paged grids skip them.
            setHottips();
        }else{
            data = getData(0, 0);
        }
        // 默认选中第一行
        if(isDefaultSelectRow()) {
            data.put("selectRows", new int[] { 0 });
        }
        clientViewProxy.setEntryProperty(this.getKey(), "data", data);
    }
    /**
     * 初始化空报表list
     *
     */
    @KSMethod
    public void initEmptyGrid() {
        IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
        // Sends a zero-row payload with the same keys getData produces, so the client clears its
        // rows but keeps its page size.
        Map<String, Object> data = new HashMap<>(10);
        data.put("datacount", 0);
        data.put("dataIndex", new HashMap<Object, Object>(0));
        data.put("pagerows", getPageRows());
        data.put("pid", null);
        data.put("queryId", null);
        data.put("rows", new ArrayList<>(0));
        data.put("startIndex", 0);
        clientViewProxy.setEntryProperty(this.getKey(), "data", data);
    }

    /**
     * 向前端推所有数据，一般用于开关创建滚动加载功能。原则上不用调用此函数。
     */
    public void loadAllData() {
        IReportListModel model = getReportModel();
        // Requests the whole result in one window by passing the model's total row count as the
        // length.
        Map<String, Object> data = getData(0, model.getRowCount());
        IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
        clientViewProxy.setEntryProperty(this.getKey(), "data", data);
    }

    /**
     * 向前端发送虚拟模式数据
     *
     * @param startIndex 请求的开始行
     * @param length 请求的长度，即一次请求多少行数据，值为控件的 PageSize
     */
    @KSMethod
    public void getVirtualData(int startIndex, int length) {
        // 从缓存中分页查询
        ReportResultReadOption.setRead2ndFilterData(true);
        //判断排序字段是否是树形，如果是，默认起始从根级分录一级
        //等待页面传递展开字段
        if(isTreeReport()){
            // Tree reports start from parent id "0", so only root rows are read; other reports
            // pass no parent.
            getVirtualData(startIndex, length, "0");
        }else{
            getVirtualData(startIndex, length, null);
        }
        // 记录当前请求前端的数据
        String startIndexStr = getView().getPageCache().get("lastGetVirtualDataStartIndex");
        if(StringUtils.isNotBlank(startIndexStr)) {
            String[] split = startIndexStr.split(",");
            if (split.length>1) {
                startIndexStr = String.format("%1$s,%2$s",split[1],startIndex);
            }else {
                startIndexStr = String.format("%1$s,%2$s",split[0],startIndex);
            }
        } else {
            startIndexStr = String.valueOf(startIndex);
        }
        getView().getPageCache().put("lastGetVirtualDataStartIndex", startIndexStr);
        getView().getPageCache().put("lastGetVirtualDataLength", String.valueOf(length));
        setHottips();
    }


    /**
     * 虚拟模式获取分录数据，默认查询根节点数据
     * @param startIndex
     * @param length
     * @param parentId 父级分录id
     */
    @KSMethod
    public void getVirtualData(int startIndex, int length, String parentId) {
        // Delegates with no current sequence number.
        getVirtualData(startIndex, length, parentId, null);
    }

    /**
     * 虚拟模式获取分录数据，默认查询根节点数据
     * @param startIndex
     * @param length
     * @param parentId 父级分录id
     */
    @KSMethod
    public void getVirtualData(int startIndex, int length, String parentId, Integer currentSeq) {
        // Reads the window for the given parent and pushes it through a pre-invoked
        // "setVirtualData" call on this control.
        Map<String, Object> data = getData(startIndex, length, parentId, currentSeq);
        IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
        clientViewProxy.preInvokeControlMethod(this.getKey(), "setVirtualData", new Object[] {data});
    }

    /**
     * 关闭报表缓存
     *
     */
    @KSMethod
    public void close() {
        // Closes the model's cached result.
        getAbstractReportModel().close();
    }
    /**
     * 关闭字段控制弹窗后回调
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // Only the column-configuration dialog's action id is handled; a close callback with any
        // other action id closes the report model.
        String actionId = e.getActionId();
        if ("reportFieldControl".equals(actionId)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) e.getReturnData();
            // A dialog closed without return data leaves the grid and saved configuration
            // untouched.
            if (result != null) {
                String action = (String) result.get("action");
                GridConfigDAO gridConfigDAO = new GridConfigDAO();
                IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
                @SuppressWarnings("unchecked")
                Map<String, Object> option = (Map<String, Object>) result.get("option");
                String gridConfigStr = (String) result.get("gridConfig");
                // The edited configuration arrives as JSON under "gridConfig"; the dialog's layout
                // options come under "option".
                List<GridConfigurationRow> configRows = SerializationUtils.fromJsonStringToList(gridConfigStr, GridConfigurationRow.class);
                // 赋值最大值
                String flexMaxSizeShowMapStr = getView().getPageCache().get("flexMaxSizeShowMap");
                Map<String, String> flexMaxSizeShowMap = new HashMap<>();
                // Flex maximum sizes cached for the page override the dialog's values. For
                // example, a cached {"f1":"10"} sets both the last and the current flex maximum
                // size of row f1 to 10.
                if (StringUtils.isNotEmpty(flexMaxSizeShowMapStr)) {
                    flexMaxSizeShowMap = (Map<String, String>) SerializationUtils.fromJsonString(flexMaxSizeShowMapStr, Map.class);
                    for (GridConfigurationRow row : configRows) {
                        if (StringUtils.isNotEmpty(flexMaxSizeShowMap.get(row.getFieldKey()))) {
                            row.setLastFlexMaxSize(Integer.parseInt(flexMaxSizeShowMap.get(row.getFieldKey())));
                            row.setFlexMaxSize(Integer.parseInt(flexMaxSizeShowMap.get(row.getFieldKey())));
                        }
                    }
                }
                // 如果是配置的话，就重新显示
                if ("setConfig".equals(action)) {
                    // 赋值children
                    String childrenListStr = (String) result.get("rep_flex_children_list");
                    // The children list holds single-entry maps that listToMap merges. A row gets
                    // children from it only when the row has none of its own; rows with children
                    // keep theirs.
                    if (!StringUtils.isEmpty(childrenListStr)) {
                        List<Map<String, List<GridConfigurationRow>>> list = SerializationUtils.fromJsonStringToList(childrenListStr, Map.class);
                        Map<String, List<GridConfigurationRow>> map = listToMap(list);
                        for (GridConfigurationRow row : configRows) {
                            if (!CollectionUtils.isEmpty(map) && map.containsKey(row.getFieldKey()) && !CollectionUtils.isEmpty(map.get(row.getFieldKey()))
                                    && row.getChildren().size() == 0) {
                                row.setChildren(map.get(row.getFieldKey()));
                            }
                        }
                    }
                    // Saves the edited rows under the form id and entry key, then clears the flex
                    // split state so the next split is worked out again.
                    gridConfigDAO.saveGridConfig(getView().getFormShowParameter().getFormId(), getEntryKey(), configRows);
                    getFlexColumnSplitService().clearFlexProperties();
                    List<AbstractReportColumn> newColumns = new ArrayList<AbstractReportColumn>();
                    this.getReportListProxy().getColumnList(getReportModel()).forEach(col -> newColumns.add(org.apache.commons.lang3.SerializationUtils.clone(col)));
                    // A flag of 1 means the grid must also reread its data. It is set when any
                    // flex split setting changed, when no old configuration was sent, or when the
                    // show-zero choice changed.
                    int flag = 0;
                    String gridConfigOld = (String) result.get("gridConfigOld");
                    // 新旧配置信息比较
                    if (!StringUtils.isEmpty(gridConfigOld)) {
                        List<GridConfigurationRow> gridConfigOldList = SerializationUtils.fromJsonStringToList(gridConfigOld, GridConfigurationRow.class);
                        // Duplicate field keys keep their first split value. A row whose new split
                        // value is null is skipped in the comparison below.
                        Map<String, Integer> flexSplitOldMap = gridConfigOldList.stream().collect(Collectors.toMap(GridConfigurationRow::getFieldKey, GridConfigurationRow::getFlexSplit, (o, o2) -> o));
                        Map<String, Integer> flexSplitMap = configRows.stream().collect(Collectors.toMap(GridConfigurationRow::getFieldKey, GridConfigurationRow::getFlexSplit, (o, o2) -> o));
                        for (Map.Entry<String, Integer> entry : flexSplitMap.entrySet()) {
                            if (entry.getValue() == null) {
                                continue;
                            }
                            // 拆分结果做比较
                            if (!entry.getValue().equals(flexSplitOldMap.get(entry.getKey()))) {
                                // For example, new {f1:1} against old {f1:0} sets the flag and
                                // stops the comparison.
                                flag = 1;
                                break;
                            }
                        }
                    } else {
                        flag = 1;
                    }
                    // 空数值显示判断
                    String formId = getView().getFormShowParameter().getFormId();
                    // The stored show-zero option defaults to true when absent. The dialog's
                    // "isShowZero" is parsed with Boolean.parseBoolean, so a missing value counts
                    // as false.
                    DynamicObject dynamicObject = ParameterReader.getUserOptionParameter(RequestContext.get().getCurrUserId(), formId, "bos_gridoptiontpl", UserParaType.GRID, getKey());
                    boolean isshowzero = true;
                    if (dynamicObject != null && dynamicObject.containsProperty("isshowzero")) {
                        isshowzero = dynamicObject.getBoolean("isshowzero");
                    }
                    boolean isShowZero = Boolean.parseBoolean((String) result.get("isShowZero"));
                    if (isShowZero != isshowzero) {
                        flag = 1;
                    }
                    // Columns are always redrawn with the new configuration; data is reread only
                    // when the flag was set.
                    createGrid(clientViewProxy, newColumns, configRows, option);
                    if (flag == 1) {
                        refresh();
                    }
                } else if ("reset".equals(action)) {
                    // Reset deletes the saved configuration and clears the flex split state before
                    // the columns are redrawn without one.
                    gridConfigDAO.deleteGridConfig(getView().getFormShowParameter().getFormId(), getEntryKey());
                    getFlexColumnSplitService().clearFlexProperties();
                    List<AbstractReportColumn> newColumns = new ArrayList<AbstractReportColumn>();
                    this.getReportListProxy().getColumnList(getReportModel()).forEach(col -> newColumns.add(
                            org.apache.commons.lang3.SerializationUtils.clone(col)
                    ));
                    // Reset draws the report's columns, as a new page does, with no user configuration.
                    createGrid(clientViewProxy, newColumns, null, option);
                }
            }
        }else {
            this.getAbstractReportModel().close();
        }
    }

    /**
     * Merges the single-entry maps in list order; a later map overrides an earlier one with the
     * same field key.
     */
    private Map<String, List<GridConfigurationRow>> listToMap(List<Map<String, List<GridConfigurationRow>>> lsit) {
        Map<String, List<GridConfigurationRow>> map = new HashMap<>();
        for (Map<String, List<GridConfigurationRow>> listMap : lsit) {
            map.putAll(listMap);
        }
        return map;
    }

    /**
     * 列字段控制/个性化
     */
    public void listFieldsControl(List<Map<String, Object>> columnsWidthInFrontEnd) {
        // 报表个性化配置是否显示
        if (isHasSettingRow()) {
        // 构造从前台穿过来的字段k以及宽度w的map映射
            Map<String, Integer> column2Width = new HashMap<>(16);
            // Widths come as strings under "w" and are truncated through Double, so "120.6" gives
            // 120. An unparsable width shows an error and leaves the key out of the map, so that
            // column later gets width 0.
            for (Map<String, Object> reportColumn : columnsWidthInFrontEnd) {
                String key = (String) reportColumn.get("k");
                String colWidth = reportColumn.get("w").toString();
                try {
                    Integer width = Double.valueOf(colWidth).intValue();
                    column2Width.put(key, width);
                } catch (Exception e) {
                    getView().showErrorNotification(key + "is a invalid number");
                }
            }
             // 利用RunTimeMeta作为基准开始列重构
            List<Map<String, Object>> cols = new ArrayList<>(10);
            List<AbstractReportColumn> columns = this.getReportListProxy().getColumnList(this.getReportModel());
            // Marks the caller for the split service, then splits flex columns in place before the
            // column maps are built.
            getFlexColumnSplitService().setCallParam("listFieldsControl");
            //拆分Flex字段
            getFlexColumnSplitService().splitFlextColumn(columns);
            // Column maps are built with plain createColumn, so they carry no sort, filter or
            // style entries.
            for (final AbstractReportColumn item : columns) {
                final Map<String, Object> col = item.createColumn();
                cols.add(col);
            }
            // 处理列的冻结
            GridConfigRenderUtils.setListColumnFixed(cols, this.getFreezeList());
            // 设置回调
            CloseCallBack closeCallBack = new CloseCallBack();
            // 初始化字段控制弹出窗口
            FormShowParameter parameter = new FormShowParameter();
            //缓存重置数据
            List<GridConfigurationRow> resetGridConfig = buildGridConfigRowsWidth(cols, column2Width);
            // resetGridConfig must be built before buildGridConfigRows, because that call removes
            // the column maps it matches from cols. It holds only runtime columns and widths, so
            // the dialog can restore defaults.
            parameter.setCustomParam("resetGridConfig", SerializationUtils.toJsonString(resetGridConfig));
            parameter.setCustomParam("formId", getView().getFormShowParameter().getFormId());
            parameter.setCustomParam("entityNum", getView().getFormShowParameter().getFormId());
            List<FlexGridConfigRow> flexGridConfig = new ArrayList<>();
            // Merges the saved rows with the remaining runtime columns, and fills flexGridConfig
            // with the splittable flex fields.
            List<GridConfigurationRow> gridConfig = buildGridConfigRows(cols, column2Width, getReportListProxy().getUserGridConfigRows(), flexGridConfig);
            // Without a saved configuration, the initial field list sets the dialog's first
            // visibility.
            if(CollectionUtils.isEmpty(reportListProxy.getUserGridConfigRows())) {
                GridConfigRenderUtils.setInitField(gridConfig, this.getInitField());
            }
            String formId = getView().getFormShowParameter().getFormId();
            // Reads the user's stored show-zero option, defaulting to true, so the dialog starts
            // from the current setting.
            DynamicObject dynamicObject = ParameterReader.getUserOptionParameter(RequestContext.get().getCurrUserId(), formId, "bos_gridoptiontpl", UserParaType.GRID, getKey());
            boolean isshowzero = true;
            if (dynamicObject != null && dynamicObject.containsProperty("isshowzero")) {
                isshowzero = dynamicObject.getBoolean("isshowzero");
            }
            // The callback returns the dialog's result to closedCallBack under the
            // "reportFieldControl" action id, with this control's key.
            closeCallBack.setControlKey(this.getKey());
            closeCallBack.setActionId("reportFieldControl");
            parameter.setFormId("ide_gridconfig");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCloseCallBack(closeCallBack);
            parameter.setCustomParam("gridConfig", SerializationUtils.toJsonString(gridConfig));
            parameter.setCustomParam("sourceType", "report");
            parameter.setCustomParam("gridConfigKey", this.getKey());
            parameter.setCustomParam("flexGridConfig", SerializationUtils.toJsonString(flexGridConfig));
            parameter.setCustomParam("initField", SerializationUtils.toJsonString(getInitField()));
            parameter.setCustomParam("isshowzero", SerializationUtils.toJsonString(isshowzero));
            this.getView().showForm(parameter);
        }
    }


    /**
     * 前端调节列宽后持久化数据到缓存
     *
     * @param columnKey 列字段名称
     * @param width 调节后宽度
     */
    public void postColWidth(String columnKey, String width){
        // Only a column that already has a saved row is updated. A width for a column with no
        // saved row is not stored, and the width must be an integer string for Integer.parseInt.
        List<GridConfigurationRow> userConfig = this.getReportListProxy().getUserGridConfigRows();
        Optional<GridConfigurationRow> gridConfigRow = userConfig.stream().filter(gridConfig -> gridConfig.getFieldKey().equals(columnKey)).findFirst();
        if(gridConfigRow.isPresent()){
            GridConfigurationRow gridConfigurationRow = gridConfigRow.get();
            gridConfigurationRow.setColWidth(Integer.parseInt(width));
            GridConfigDAO gridConfigDAO = new GridConfigDAO();
            gridConfigDAO.saveGridConfig(this.getView().getFormShowParameter().getFormId(), this.getEntryKey(), userConfig);
        }
    }

    //列表表头配置是否显示
    private boolean hasSettingRow = true;

    /**
     * When false, listFieldsControl opens no dialog and createGrid tells the client not to show
     * the settings row.
     */
    public boolean isHasSettingRow() {
        return hasSettingRow;
    }

    /**
     * 设置列表行列表头配置是否显示
     * @param hasSettingRow
     */
    public void setHasSettingRow(boolean hasSettingRow) {
        this.hasSettingRow = hasSettingRow;
    }

    /**
     * 以RunTimeMeta为基准，生成UserConfigRow，采用RunTimeMeta列宽为准（不关心用户个人配置情况下基础）
     * @param colsRunTimeMeta 元数据运行时列信息，不含用户自己列设置信息
     * @param column2Width colName→ColWidth映射
     * @return
     */
    private List<GridConfigurationRow> buildGridConfigRowsWidth(final Collection<Map<String, Object>> colsRunTimeMeta, Map<String, Integer> column2Width) {
        // Recursive: nested "children" maps become child rows built by the same rules. The result
        // lists only columns worth showing in the dialog.
        final List<GridConfigurationRow> configRows = new ArrayList<GridConfigurationRow>(colsRunTimeMeta.size());
        colsRunTimeMeta: for (final Map<String, Object> reportColumnMeta : colsRunTimeMeta) {
            final String key = (String) reportColumnMeta.get(DATA_INDEX);
            // 如果默认visable为false或者序列列移除
            boolean visible = reportColumnMeta.get(VISIBLE) != null ? (boolean) reportColumnMeta.get(VISIBLE) : true;
            // Hidden columns are skipped unless their key contains "___", the separator
            // getChildrenList uses for flex child keys; the "fseq" sequence column is always
            // skipped. For example, a hidden "f2" is dropped, but a hidden "f2___01" becomes a
            // hidden row.
            if((!visible && !key.contains("___")) || "fseq".equals(reportColumnMeta.get(DATA_INDEX))) {
                continue;
            }
            final LocaleString header = (LocaleString) reportColumnMeta.get(HEADER);
            // 表头为空则过滤
            if(StringUtils.isBlank(header.getLocaleValue())) {
                // A column whose header is blank in the current language is left out of the
                // configuration.
                continue colsRunTimeMeta;
            }
            // 处理字段与别名匹配问题
            String fieldKey = mergeMap.get(key) == null ? key : mergeMap.get(key);
            // The field key is mapped through the alias map. Width comes from the front-end map by
            // the unmapped key and defaults to 0, and the hide flag is the inverse of visibility.
            final Integer colWidth = column2Width.get(key) != null ? column2Width.get(key) : 0;
            final boolean isFreeze = reportColumnMeta.get(IS_FIXED) != null ? (boolean) reportColumnMeta.get(IS_FIXED) : false;
            final GridConfigurationRow gridConfigurationRow =
                    new GridConfigurationRow(header, colWidth, (String) reportColumnMeta.get(TEXT_ALIGN), fieldKey, !visible, isFreeze);
            Object children = reportColumnMeta.get(CHILDREN);
            // 在添加子字段时，需要判断父字段是否支持拆分，如果不支持，则不添加子字段
            String flexMaxSizeShowMapStr = getView().getPageCache().get("flexMaxSizeShowMap");
            Map<String, String> flexMaxSizeShowMap = new HashMap<>();
            if (StringUtils.isNotEmpty(flexMaxSizeShowMapStr)) {
                flexMaxSizeShowMap = (Map<String, String>) SerializationUtils.fromJsonString(flexMaxSizeShowMapStr, Map.class);
                if (flexMaxSizeShowMap.containsKey(key)) {
                    children = null;
                }
            }
            if (children != null) {
                gridConfigurationRow.setChildren(buildGridConfigRowsWidth((List<Map<String, Object>>) children, column2Width));
            } else {
                String isDefaultSplitMapStr = getView().getPageCache().get("isDefaultSplitMap");
                String flexFieldCanSplitMapStr = getView().getPageCache().get("flexFieldCanSplitMap");
                // Generated children need all three cache entries and a true can-split flag. Up to
                // the cached maximum size (40 if none) are visible; for example, 45 properties
                // with size 40 give 40 visible and 5 hidden children.
                if (StringUtils.isNotEmpty(isDefaultSplitMapStr) && StringUtils.isNotEmpty(flexMaxSizeShowMapStr) && StringUtils.isNotEmpty(flexFieldCanSplitMapStr)) {
                    Map<String, Boolean> flexFieldCanSplitMap = (Map<String, Boolean>) SerializationUtils.fromJsonString(flexFieldCanSplitMapStr, Map.class);
                    if (flexFieldCanSplitMap.containsKey(fieldKey) && flexFieldCanSplitMap.get(fieldKey)) {
                        int maxSize = 40;
                        String size = flexMaxSizeShowMap.get(fieldKey);
                        maxSize = size != null ? Integer.parseInt(size) : maxSize;
                        List<FlexProperty> flexPropertyList = getAllFlexProperties(fieldKey);
                        List<GridConfigurationRow> childrenList = getChildrenList(flexPropertyList, maxSize, fieldKey);
                        gridConfigurationRow.setChildren(childrenList);
                    }
                }
            }
            configRows.add(gridConfigurationRow);
        }
        return configRows;
    }

    /**
     * 根据当前运行对象元数据情况重构配置规则
     *
     * @param colsRunTimeMeta
     * @param flexGridConfig
     * @return
     */
    private List<GridConfigurationRow> buildGridConfigRows(final List<Map<String, Object>> colsRunTimeMeta, Map<String, Integer> column2Width,
                                                           List<GridConfigurationRow> userGridConfigRows, List<FlexGridConfigRow> flexGridConfig) {
        // Saved user rows come first in their saved order. Each runtime column they match is
        // removed from colsRunTimeMeta, and the remaining runtime columns are appended at the end
        // through buildGridConfigRowsWidth.
        final List<GridConfigurationRow> configRows = new ArrayList<>(colsRunTimeMeta.size());
        final Map<String, Map<String, Object>> colsRunTimeMetaMap = getColsRunTimeMeta(colsRunTimeMeta);
        // 将用户自定义配置放入
        psRow: for (final GridConfigurationRow row : userGridConfigRows) {
            // 对于判断配置选中的子字段是否由 flex 字段拆分而来,如果是,则不展示,即在控制界面上不展示
            if (getFlexColumnSplitService().getFlexFieldList().contains(row.getFieldKey()) &&
                    !getFlexColumnSplitService().isNeedSplit(row.getFieldKey()) && !CollectionUtils.isEmpty(row.getChildren()) &&
                    !getFlexColumnSplitService().isFlexType(row.getFieldKey())) {
                // Rows for fields in the split service's flex list that need no split, carry
                // children and are not flex-typed are left out of the dialog.
                continue;
            }

            final String fieldKey = row.getFieldKey();
            final Map<String, Object> reportColumnMeta = colsRunTimeMetaMap.get(fieldKey);
            if (CollectionUtils.isEmpty(reportColumnMeta)) {
                // A saved row with no matching runtime column, for example a column no longer in
                // the report, is dropped.
                continue;
            }
            // 过滤掉表头为空的字段
            final boolean visible = reportColumnMeta.get(VISIBLE) != null ? (boolean) reportColumnMeta.get(VISIBLE) : true;
            if(!visible && !fieldKey.contains("___")){
                // Hidden runtime columns are dropped unless the key contains the flex child
                // separator "___".
                continue;
            }
            final LocaleString header = (LocaleString) reportColumnMeta.get(HEADER);
            if(StringUtils.isBlank(header.getLocaleValue())){
                continue psRow;
            }
            //表头不为空，设置值
            row.setFieldName(header);
            if (StringUtils.isEmpty(row.getTextAlign())) {
                row.setTextAlign("default");
            }
            configRows.add(row);
            final Object children = reportColumnMeta.get(CHILDREN);
            // Nested columns are matched against the row's own saved child rows by the same rules.
            if (children != null) {
                row.setChildren(buildGridConfigRows((List<Map<String, Object>>) children, column2Width, row.getChildren(),flexGridConfig));
            }
            // Removing the matched map changes the caller's list, so the final append sees only
            // columns that no saved row covered.
            colsRunTimeMeta.remove(reportColumnMeta);
        }
        // 判断字段是否支持拆分，将支持拆分的字段放入结果和配置中
        String isDefaultSplitMapStr = getView().getPageCache().get("isDefaultSplitMap");
        String flexMaxSizeShowMapStr = getView().getPageCache().get("flexMaxSizeShowMap");
        String flexFieldCanSplitMapStr = getView().getPageCache().get("flexFieldCanSplitMap");
        // When default-split flags are cached, each splittable field gets a FlexGridConfigRow with
        // its cached maximum size and default-split flag.
        if (StringUtils.isNotEmpty(isDefaultSplitMapStr)) {
            Map<String, Boolean> isDefaultSplitMap = (Map<String, Boolean>) SerializationUtils.fromJsonString(isDefaultSplitMapStr, Map.class);
            Map<String, String> flexMaxSizeShowMap = (Map<String, String>) SerializationUtils.fromJsonString(flexMaxSizeShowMapStr, Map.class);
            Map<String, Boolean> flexFieldCanSplitMap = (Map<String, Boolean>) SerializationUtils.fromJsonString(flexFieldCanSplitMapStr, Map.class);
            for (Map.Entry<String, Boolean> entry : isDefaultSplitMap.entrySet()) {
                if (flexFieldCanSplitMap.containsKey(entry.getKey()) && flexFieldCanSplitMap.get(entry.getKey())) {
                    FlexGridConfigRow flexGridConfigRow = new FlexGridConfigRow();
                    String key = entry.getKey();
                    flexGridConfigRow.setFlexMaxSize(Integer.parseInt(flexMaxSizeShowMap.get(key)));
                    flexGridConfigRow.setDefaultSplit(entry.getValue());
                    flexGridConfigRow.setFieldKey(key);
                    if (!CollectionUtils.isEmpty(userGridConfigRows)) {
                        for (GridConfigurationRow row : userGridConfigRows) {
                            if (StringUtils.equals(row.getFieldKey(), key)) {
                                // A matching saved row passes on its split choice. When it has no
                                // children, they are generated from the flex properties, and the
                                // dialog row shares the saved row's child list.
                                flexGridConfigRow.setFlexSplit(row.getFlexSplit());
                                if (row.getChildren().size() == 0) {

                                    int maxSize = 40;
                                    String size = flexMaxSizeShowMap.get(row.getFieldKey());
                                    maxSize = size != null ? Integer.parseInt(size) : maxSize;
                                    List<FlexProperty> flexPropertyList = getAllFlexProperties(row.getFieldKey());
                                    List<GridConfigurationRow> childrenList = getChildrenList(flexPropertyList, maxSize, row.getFieldKey());
                                    row.setChildren(childrenList);
                                }
                                flexGridConfigRow.setChildren(row.getChildren());
                            }
                        }
                    } else {
                        // Without saved rows, children are generated from all flex properties,
                        // with the first 40 visible.
                        if(flexFieldCanSplitMap.containsKey(flexGridConfigRow.getFieldKey())){
                            List<FlexProperty> flexPropertyList = getAllFlexProperties(flexGridConfigRow.getFieldKey());
                            List<GridConfigurationRow> childrenList = getChildrenList(flexPropertyList, 40,flexGridConfigRow.getFieldKey());
                            flexGridConfigRow.setChildren(childrenList);
                        }
                    }
                    // Replaces any earlier entry for the same field, keeping the latest one.
                    addFlexGridConfig(flexGridConfig, flexGridConfigRow, flexFieldCanSplitMap);
                }
            }
        } else if (StringUtils.isNotEmpty(flexFieldCanSplitMapStr)) {
             // Without default-split flags, saved rows of fields marked as not splittable lose
             // their children.
             Map<String, Boolean> flexFieldCanSplitMap = (Map<String, Boolean>) SerializationUtils.fromJsonString(flexFieldCanSplitMapStr, Map.class);
             for (GridConfigurationRow row : userGridConfigRows) {
                 if (flexFieldCanSplitMap.containsKey(row.getFieldKey()) && !flexFieldCanSplitMap.get(row.getFieldKey()) && row.getChildren().size() != 0) {
                     row.setChildren(null);
                 }
            }
        }
        /**
         * 以RunTimeMeta为基准，生成UserConfigRow，采用RunTimeMeta列宽为准（不关心用户个人配置情况下基础）
         */
        configRows.addAll(buildGridConfigRowsWidth(colsRunTimeMeta, column2Width));
        return configRows;
    }

    /**
     * Depends on the split service already being created by getFlexColumnSplitService; this method
     * reads the field directly.
     */
    private List<FlexProperty> getAllFlexProperties(String fieldKey) {
        return flexColumnSplitService.getAllFlexProperties(fieldKey);
    }

    /**
     * Child keys join the parent key and the property number with "___". For example, field "f1"
     * and number "A" give "f1___A". Only the first maxSize children are visible.
     */
    private List<GridConfigurationRow> getChildrenList(List<FlexProperty> flexPropertyList, int maxSize,String fieldKey) {
        List<GridConfigurationRow> list = new ArrayList<>(flexPropertyList.size());
        int i = 0;
        for (FlexProperty flexProperty : flexPropertyList) {
            GridConfigurationRow row = new GridConfigurationRow();
            row.setFieldKey(fieldKey + "___" + flexProperty.getNumber());
            row.setFieldName(flexProperty.getName());
            row.setTextAlign("default");
            if (i < maxSize) {
                row.setHide(false);
            } else {
                row.setHide(true);
            }
            list.add(row);
            i++;
        }
        return list;
    }

    /**
     * Removes every entry with the same field key, then adds the new row only when the field is
     * marked splittable, so each key appears at most once.
     */
    private void addFlexGridConfig(List<FlexGridConfigRow> flexGridConfig, FlexGridConfigRow flexGridConfigRow, Map<String, Boolean> flexFieldCanSplitMap) {
        // 去重
        for (Iterator iterator = flexGridConfig.iterator(); iterator.hasNext(); ) {
            FlexGridConfigRow row = (FlexGridConfigRow) iterator.next();
            if (row.getFieldKey().equals(flexGridConfigRow.getFieldKey())) {
                iterator.remove();
            }
        }
        // 将支持拆分的字段放入配置中
        if (flexFieldCanSplitMap.containsKey(flexGridConfigRow.getFieldKey()) && flexFieldCanSplitMap.get(flexGridConfigRow.getFieldKey())) {
            flexGridConfig.add(flexGridConfigRow);
        }
    }


    /**
     * 创建报表模型实例，未自定义模型，子类可根据需要实现
     *
     * @return
     */
    public IReportListModel getReportModel() {
        // Created once by class name through TypesContainer. The control's settings are copied in
        // at that moment, so setter changes made later, such as setAsynQuery, do not reach the
        // model.
        if (reportModel == null) {
            reportModel = (AbstractReportListModel) TypesContainer.createInstance("kd.bos.mvc.report.ReportListModel");
            reportModel.setView(getView());
            reportModel.setPageId(getView().getPageId());
            reportModel.setCtrlId(this.getKey());
            reportModel.setColumns(this.getColumns());
            IDataModel model = getView().getModel();

            // 填充单据数据模型对象
            if (model != null) {
                MainEntityType itemType = model.getDataEntityType();
                reportModel.setEntityType(itemType);
            }
            reportModel.setAsynQuery(isAsynQuery());
            reportModel.setPluginClassName(this.getReportPluginClassName());
            reportModel.setReportQueryPlugins(this.getReportQueryPlugins());
            reportModel.setPluginExtPlugins(this.getReportExtPlugins());
            reportModel.setInitField(this.getInitField());
            reportModel.setDataSource(this.getDataSource());
            reportModel.setDataSourceId(this.getDataSourceId());
        }
        return reportModel;
    }
    /**
     * 字段与别名匹配
     * */
    private Map<String,String > mergeMap = new HashMap<>();
    /**
     * ReportListProxy
     * */
    private ReportListProxy reportListProxy;
    /**
     * 缓存字段是否拆分，字段映射别名，分割字段信息等
     * */
    private FlexColumnSplitService flexColumnSplitService;

    public Map<String, String> getMergeMap() {
        return mergeMap;
    }

    public void setMergeMap(Map<String, String> mergeMap) {
        this.mergeMap = mergeMap;
    }

    /**
     * Replaces the alias map with the cached "report_mergemap" JSON when present; otherwise the
     * current map is returned unchanged.
     */
    public Map<String, String> getMergeMapFromCache() {
        String mergeMapStr = getView().getPageCache().get("report_mergemap");
        if (StringUtils.isNotEmpty(mergeMapStr)) {
            mergeMap = (Map<String, String>) SerializationUtils.fromJsonString(mergeMapStr, Map.class);
        }
        return mergeMap;
    }

    /**
     * 缓存字段是否拆分，字段映射别名，分割字段信息等
     * @return
     */
    public ReportListProxy getReportListProxy() {
        // Created once with a back reference to this control; column lists, user grid rows, format
        // and batch information are read through it.
        if (this.reportListProxy == null) {
            this.reportListProxy = new ReportListProxy(this);
        }
        return this.reportListProxy;
    }
    /**
     * 缓存字段是否拆分，字段映射别名，分割字段信息等
     * @return
     */
    public FlexColumnSplitService getFlexColumnSplitService() {
        // Taken from the view's services on first use. The entity type and back reference are set
        // before init, and later calls reuse the same instance.
        if (this.flexColumnSplitService == null) {
            this.flexColumnSplitService = getView().getService(FlexColumnSplitService.class);
            this.flexColumnSplitService.setEntityType(EntityMetadataCache.getDataEntityType(this.getView().getEntityId()));
            this.flexColumnSplitService.setReportList(this);
            this.flexColumnSplitService.init();
        }
        return this.flexColumnSplitService;
    }
    /**
     * 是否支持列表设置和排序
     *
     * @return
     */
    private boolean isSupportFilter() {
        // Tree reports do not support header sort or filter. The result is tagged on a trace span
        // that try-with-resources closes on return.
        try (EntityTraceSpan span = EntityTracer.create(getClass().getSimpleName(),
            "isSupportFilter", EntityTraceHint.getHintDisLinkAPM())) {
            String isTreeReportList = getView().getPageCache().get(ISTREEREPORTLIST);
            boolean supportFilter = !Boolean.parseBoolean(isTreeReportList);
            span.addLocaleTag("isTreeReportList", isTreeReportList);
            span.addLocaleTag("supportFilter", supportFilter);
            return supportFilter;
        }

    }
    /**对满足排序/筛选条件的字段用SortAndFilterEvent封装*/
    private void sortAndFilter(List<ReportColumn> columns,List<SortAndFilterEvent> allColumns){
        // A ReportViewPluginProxy may change the sort and filter flags of the events in place.
        // TableHeadFilter then adjusts them, and createColumn later reads the same event objects
        // through its map.
        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy)pluginProxy).setSortAndFilter(allColumns);
        }
        TableHeadFilter tableHeadFilter = new TableHeadFilter(this);
        tableHeadFilter.afterSortAndFilterEvent(columns,allColumns);
    }
    /**
     * get CellStyleRules
     *
     * @return
     */
    private List<Map<String,Object>> getCellStyleRules(){
        // Plugin rules become client maps: the field key, a style map of foreground color "fc",
        // background color "bc" and color scale "dg", and the condition "cond".
        List<CellStyleRule> cellStyleRules = new ArrayList<>(16);
        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy)pluginProxy).setCellStyleRules(cellStyleRules);
        }

        List<Map<String, Object>> rules = new ArrayList<>();
        if (!CollectionUtils.isEmpty(cellStyleRules)) {
            for(CellStyleRule cellStyleRule : cellStyleRules) {
                Map<String, Object> styleRule = new HashMap<>();
                Map<String, Object> cellStyleContent = new HashMap<>();
                styleRule.put("fieldKey", cellStyleRule.getFieldKey());
                cellStyleContent.put("fc", cellStyleRule.getForeColor());//字体颜色
                cellStyleContent.put("bc", cellStyleRule.getBackgroundColor());//背景颜色
                cellStyleContent.put("dg", cellStyleRule.getDegree());//色阶
                styleRule.put("style", cellStyleContent);
                styleRule.put("cond", cellStyleRule.getCondition());
                rules.add(styleRule);
            }
        }
        return rules;
    }
    /**
     * 因为col是平面的，但是reportColumn是层级性的，所以往AllColumns里面添加数据时，使用addReportColumn递归
     *
     * @param columns
     * @param cols
     * @param map
     */
    private void addReportColumn(List<AbstractReportColumn> columns, List<SortAndFilterEvent> cols,Map<String,SortAndFilterEvent> map){
        // Walks groups recursively and registers one event per visible, non-picture leaf column
        // other than "fseq". createColumn checks the same conditions before it looks up the map,
        // so every lookup finds an event.
        for(AbstractReportColumn col : columns){
            if(col instanceof ReportColumnGroup){
                List<AbstractReportColumn> children = ((ReportColumnGroup) col).getChildren();
                addReportColumn(children,cols,map);
            }else if(col instanceof ReportColumn){
                ReportColumn reportColumn = (ReportColumn) col;
                if(!reportColumn.isHide()&&!reportColumn.isPicture()&&!"fseq".equals(reportColumn.getFieldKey())){
                    SortAndFilterEvent event = new SortAndFilterEvent();
                    event.setColumnName(reportColumn.getFieldKey());
                    event.setDisplayName(reportColumn.getCaption());
                    map.put(reportColumn.getFieldKey(), event);
                    cols.add(event);
                }
            }
        }
    }
    /**
     * 根据复杂表头的ReportColumnGroup生成对应Meta
     * */
    private Map<String, Object> createColumn(ReportColumnGroup group) {
        final Map<String, Object> map = new HashMap<>();
        // Dots in the field key become underscores, the same form packageData uses for its data
        // index. Alignment is sent only when it is not "default".
        map.put("header", group.getCaption());
        if (group.getCtlTips() != null) {
            map.put("tips", group.getCtlTips());
        }
        if (!"default".equals(group.getTextAlign())) {
            map.put("text-align", group.getTextAlign());
        }
        if (group.getFieldKey() != null) {
            map.put("dataIndex", group.getFieldKey().replace(".", "_"));
        }
        if ( StringUtils.isNotBlank(group.getTableHeaderCellBackColor())) {
            map.put("thcb", group.getTableHeaderCellBackColor());
        }
        return map;
    }

    /**
     * 创建配置信息
     *
     * @param item
     * @param map
     * @return
     */
    private Map<String, Object> createColumn(AbstractReportColumn item, Map<String, SortAndFilterEvent> map) {
        // Leaf columns take sort and filter from their event. Sequence, hidden and picture columns
        // are forced to false, because they have no event in the map.
        Map<String,Object> col = new HashMap<>();
        if (item instanceof ReportColumn) {
            col = item.createColumn();
            // 序号列、隐藏列、图片列不参与排序和筛选
            ReportColumn column = (ReportColumn) item;
            if (!"fseq".equals(column.getFieldKey()) && !column.isHide() && !column.isPicture()) {
                col.put(SORT, map.get(column.getFieldKey()).isSort());
                col.put(FILTER, map.get(column.getFieldKey()).isFilter());
                // 如果支持筛选则生成筛选信息
                if (map.get(column.getFieldKey()).isFilter()) {
                    // A processor picked by column type builds the header filter information. Its
                    // entries are copied into the column map only when it returns any.
                    IReportColumnProcessor processor = ReportColumnProcessorFactory.createReportColumnProcessor(column);
                    processor.setView(getView());
                    processor.setFieldKey(column.getFieldKey());
                    processor.setFieldType(column.getFieldType());
                    Map<String, Object> filterInfo = processor.createFilterInfo();
                    if (!filterInfo.isEmpty()) {
                        col.putAll(filterInfo);
                    }
                }
            } else {
                col.put(SORT, false);
                col.put(FILTER, false);
            }
        } else if (item instanceof ReportColumnGroup) {
            ReportColumnGroup group = (ReportColumnGroup) item;
            // Children are built recursively with the same event map. A merged group puts them
            // under "items" and turns off its own sort and filter; other groups put them under
            // "children".
            col = this.createColumn(group);
            List<Object> children = new ArrayList<>(10);
            // 自定义表格处理
            for (AbstractReportColumn child : group.getChildren()) {
                children.add(createColumn(child, map));
            }
            // 合并表头处理
            if (group.isMerge()) {
                col.put("items", children);
                col.put(SORT, false);
                col.put(FILTER, false);
            } else {
                col.put(CHILDREN, children);
            }
        } else {
            // Any other column type gets its own map with sort and filter off.
            col = item.createColumn();
            col.put(SORT, false);
            col.put(FILTER, false);
        }
        return col;

    }
    /**
     * 递归判断当前字段是否可见
     * */
    private void removeByInitField(String key, Map<String, String> initFieldMap, Iterator<Map<String, Object>> combineRuntimeMetaIt, Map<String, Object> next){
        // The key is the data index up to its first dot.
        String fieldKey = next.get("dataIndex").toString().split("\\.")[0];
        // 当列表存在一级列合并的情况下，递归判断筛选项中的二级列字段是否可见时，需要注意一级列的情况
        if(StringUtils.equals(key,fieldKey)&&next.get("children")!=null){
            // 即使为一级表头合并场景，筛选项中指定二级列不可见，需要处理
            if(initFieldMap.containsKey(fieldKey) && !Boolean.parseBoolean(initFieldMap.get(fieldKey))) {
                // A parent column is removed whole when the initial field list hides it. Otherwise
                // its children are checked one by one, and it is removed when none remain. For
                // example, group g with children a and b, both marked "false", is removed.
                combineRuntimeMetaIt.remove();
            }else {
                List<Map<String, Object>> list = (List<Map<String, Object>>)next.get("children");
                for(Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext();){
                    Map<String, Object> sonNext = iterator.next();
                    String sonKey = sonNext.get("dataIndex").toString().split("\\.")[0];
                    removeByInitField(sonKey,initFieldMap,iterator,sonNext);
                }
                if(list.size()==0){
                    combineRuntimeMetaIt.remove();
                }
            }
        }else{
            // A plain column is removed only when listed with a value other than "true"; columns
            // not listed stay.
            if(initFieldMap.containsKey(fieldKey) && !Boolean.parseBoolean(initFieldMap.get(fieldKey))) {
                combineRuntimeMetaIt.remove();
            }
        }
    }

    /**
     * 递归删除用户无权限的列
     * @param cols 当前列描述集合
     * @param loopCount 当前循环层数
     * @return true：有删除列，false：无删除列
     */
    private boolean removeByFieldRight(List<Map<String, Object>> cols, int loopCount) {
        //防止太深的层级递归
        if(loopCount > 5){
            // Recursion stops below depth 5. Callers start at 1, so levels 1 to 5 are checked, and
            // deeper children are kept unchecked.
            return false;
        }
        int removeCount = 0;
        // Iterates backwards, so removing an entry does not shift the indexes still to be visited.
        for(int i = cols.size() - 1;i >= 0; i--){
            Map<String, Object> col = cols.get(i);
            Object children = col.get(CHILDREN);
            if(children instanceof List){
                List<Map<String, Object>> items = (List)children;
                boolean removeChild = removeByFieldRight(items, loopCount + 1);
                //如果copy组无字段，则删除组
                if(removeChild && items.isEmpty()){
                    // A group is removed only when some child was removed and none remain; a group
                    // that was already empty stays.
                    cols.remove(i);
                    removeCount ++;
                }
            }else{
                // Each leaf is checked by its data index through hasReadFieldRight.
                if(!hasReadFieldRight((String)col.get(DATA_INDEX))){
                    cols.remove(i);
                    removeCount ++;
                }
            }
        }
        return removeCount > 0;
    }


    /**
     * 创建报表列
     *
     * @param clientViewProxy
     * @param columns
     * @param configRows
     */
    private void createGrid(IClientViewProxy clientViewProxy,
                            final List<AbstractReportColumn> columns,
                            final List<GridConfigurationRow> configRows,
                            final Map<String, Object> option) {
        //不显示序号列时隐藏首列
        if(!isShowSeq()) {
            ((ReportColumn)columns.get(0)).setHide(true);
        }
        // Draws the client's columns. When the sequence column is off, the first column is cast to
        // ReportColumn and hidden, so the list must start with a leaf column. The entity's report
        // type is then built by a reflective static call on the proxy's method, with the flattened
        // leaf columns. Any failure is logged and rethrown as a system-error KDException.
        try {
            this.getReportListProxy().getReportPropUtil_createReportType().invoke(null, this.getModel().getDataEntityType(), this.getReportColumnList(columns));
        }
        catch (Exception e) {
            log.error((Throwable)e);
            throw new KDException((Throwable)e, BosErrorCode.systemError, new Object[] { e.getMessage() });
        }
        // Marks the caller for the split service, then splits flex columns in place before the
        // column maps are built.
        getFlexColumnSplitService().setCallParam("createGrid");
        //拆分Flex字段
        getFlexColumnSplitService().splitFlextColumn(columns);
        final Map<String, Object> args = new HashMap<>();
        // Client rules run once per draw. Their "cellStyleRules" and "rowStyleRules" groups feed
        // the cell styles and row styles below.
        final Map<String, Object> ruleActions = this.buildClientRules();
        final List<Map<String, Object>> columnsRuntimeMeta = new ArrayList<Map<String, Object>>(10);
        //合并字段+列扩展字段
        final List<Map<String, Object>> combineRuntimeMeta = new ArrayList<>(columns.size());
        //是否支持列表过滤
        boolean isSupportFilter = this.isSupportFilter();

        List<SortAndFilterEvent> allColumns = new ArrayList<>(10);
        //是否支持筛选和排序 SortAndFilterEvent 对象复用
        Map<String,SortAndFilterEvent> map = new HashMap<>(16);
        // The same event objects go into both the list and the map, so sortAndFilter's changes are
        // seen by createColumn.
        addReportColumn(columns,allColumns,map);
        //插件设置合并能否列表筛选
        sortAndFilter(getReportColumnList(columns),allColumns);

        // Plugin cell styles come first and rule-generated ones are appended. They are then
        // grouped by field key, where a null key becomes the string "null".
        List<Map<String, Object>> cellStyleRules = getCellStyleRules();
        if (ruleActions.get("cellStyleRules") != null) {
            cellStyleRules.addAll(((List<Map<String, Object>>) ruleActions.get("cellStyleRules")));
        }
        Map<String, List<Map<String, Object>>> cellStyleRulesMap = cellStyleRules.stream()
                .collect(Collectors.groupingBy(m -> String.valueOf(m.get("fieldKey"))));


        for (AbstractReportColumn item : columns) {
            Map<String,Object> col = null;
            // When the tree flag is set, columns are built without sort, filter or header filter
            // information.
            if(isSupportFilter) {
                col = createColumn(item,map);
            }else{
                col = item.createColumn();
            }
            List<Map<String, Object>> colCellStyleRules = new ArrayList<Map<String, Object>>();
            // A leaf takes its own style rules. For a group, rules are attached to the nested maps
            // under "children" at every depth; a merged group keeps its children under "items", so
            // none are attached there.
            if (item instanceof ReportColumn) {
                if (cellStyleRulesMap.containsKey(((ReportColumn)item).getFieldKey())) {
                    colCellStyleRules =  cellStyleRulesMap.get(((ReportColumn)item).getFieldKey());
                }
            } else if (item instanceof ReportColumnGroup) {
                List<Map<String, Object>> children = ((List<Map<String, Object>>) col.get(CHILDREN));
                recursiveChildren(cellStyleRulesMap, children);
            }

            // 获取单据的脱敏属性
            doDesensitize(col, item);

            // doDesensitize ran after the sort and filter flags were set, so privacy and
            // encryption can still turn them off.
            if (!colCellStyleRules.isEmpty()) {
                col.put(CELL_STYLE_RULES, colCellStyleRules);
            }

            // The sequence column goes into the final list first, so it stays leftmost and outside
            // user ordering and freezing.
            if ("fseq".equals(col.get("dataIndex"))) {
                combineRuntimeMeta.add(col);
            } else {
                columnsRuntimeMeta.add(col);
            }
        }

        // 处理列的冻结
        GridConfigRenderUtils.setListColumnFixed(columnsRuntimeMeta, this.getFreezeList());

        // Freezing is set before the user configuration is merged, so a saved freeze choice
        // overrides it. After the merge, columns the user may not read are removed.
        combineRuntimeMeta.addAll(this.combineRuntimeMeta(columnsRuntimeMeta, configRows));

        // 没有读取权限的列需要移除掉
        removeByFieldRight(combineRuntimeMeta,1);

        //根据实际情况先过滤掉不可见列
        Iterator<Map<String, Object>> combineRuntimeMetaIt = combineRuntimeMeta.iterator();
        // 初始的配置问题，有没有用户配置过
        List<GridConfigurationRow> gridConfigurationRowList = this.getReportListProxy().getUserGridConfigRows();
        // 根据初始设置的列，过滤掉其他列
        Map<String, String> initFieldMap = new HashMap<>();
        // The initial field list filters columns only while the user has no saved grid
        // configuration.
        if(CollectionUtils.isEmpty(gridConfigurationRowList)){
            List<Map<String,String>> initFieldList = getInitField();
            if(!CollectionUtils.isEmpty(initFieldList)) {
                initFieldMap = initFieldListToMap(initFieldList);
            }
        }
        while(combineRuntimeMetaIt.hasNext()){
            Map<String, Object> next = combineRuntimeMetaIt.next();
            if(!CollectionUtils.isEmpty(initFieldMap)){
                removeByInitField(next.get("dataIndex").toString().split("\\.")[0],initFieldMap,combineRuntimeMetaIt,next);
            }
        }
        // A plugin may list merge columns; the key is sent only when the list is not empty.
        List<String> fieldKeys = new ArrayList<>();
        this.setMergeColums(fieldKeys);
        if (!fieldKeys.isEmpty()) {
            args.put("mergeColumns", fieldKeys);
        }
        final Map<String, Object> meta = new HashMap<>();
        meta.put("key", this.getKey());
        meta.put("methodname", "createGridColumns");
        // Fixed arguments tell the client the row key "rk", the sequence field "fseq" and the
        // virtual grid type.
        args.put("rk", "rk");
        args.put("seq", "fseq");
        args.put("gridtype", "VIRTUALVIEWGRID");
        args.put("columns", combineRuntimeMeta);
        args.put("rowStyleRules", ruleActions.get("rowStyleRules"));
        args.put("showGridConfig", isHasSettingRow());
        args.put("istreevirtualviewgrid", Boolean.parseBoolean(getView().getPageCache().get(ISTREEREPORTLIST)));
        // Optional flags are sent only when they differ from the client defaults.
        if(isSelectedAll()) {
            args.put("selallrow", isSelectedAll());
        }
        if (!isShowCount()) {
            args.put("showRowCount", isShowCount());
        }
        if(isAsyncTotal()){
            args.put("asyncTotal", isAsyncTotal());
        }
        if(StringUtils.isNotBlank(getTotalType())) {
            args.put("totalType", getTotalType());
        }
        boolean isCellSum = true;
        // A non-empty option map, from the dialog or getUserOption, decides cell summing;
        // otherwise the stored user parameter does, and the default is true.
        if(!CollectionUtils.isEmpty(option)) {
            isCellSum = Boolean.parseBoolean(String.valueOf(option.getOrDefault("iscellsum", "true")));
        } else {
            //读取用户的单元格合计配置
            String formId = this.getView().getFormShowParameter().getFormId();
            DynamicObject dynamicObject = ParameterReader.getUserOptionParameter(RequestContext.get().getCurrUserId(), formId, "bos_gridoptiontpl", UserParaType.GRID, getKey());
            if (dynamicObject != null && dynamicObject.containsProperty("iscellsum")) {
                isCellSum = dynamicObject.getBoolean("iscellsum");
            }
        }
        args.put("isCellSum",isCellSum);
        // 树形列表展开列
        if(getView().getPageCache().get(TREEEXPANDCOLID) != null && !StringUtils.isBlank(getView().getPageCache().get(TREEEXPANDCOLID))) {
            args.put("teci", getView().getPageCache().get(TREEEXPANDCOLID));
        }

        // A true system parameter "suppresscopy" adds the "scp" flag.
        Object suppresscopy = ListSysPublicParameter.option("suppresscopy");
        if (suppresscopy != null && Boolean.parseBoolean(suppresscopy.toString())) {
            args.put("scp", true);
        }
        // The arguments go in a one-element array for the "createGridColumns" method of this
        // control.
        meta.put("args", new Map[] {args});
        clientViewProxy.addAction("InvokeControlMethod", meta);
    }

    /**
     * listFieldsControl列表页面用户配置化后，post全部列至后台，如果用户重置排序，则column接口不进行排序处理，否则按照用户配置的顺序排序
     * @param listColumns 用户配置后列字段
     */
    @SdkInternal
    public void postColsInfo(List<Map<String, Object>> listColumns){
        // Client keys under "k", in display order.
        List<String> colsOrderList = new ArrayList<>(listColumns.size());
        //取key值
        for (Map<String, Object> map:listColumns){
            colsOrderList.add((String)map.get("k"));
        }
        //获取用户配置列Id-用户列的顺序
        List<GridConfigurationRow> configurationRowList = this.getReportListProxy().getUserGridConfigRows();
        if(CollectionUtils.isEmpty(configurationRowList)){
            // Without a saved configuration, rows are built from runtime columns and client
            // widths, as the dialog's reset list is built.
            configurationRowList = getOrinigGridConfig(listColumns);
        }
        List<GridConfigurationRow> newConfigurationRowList = new ArrayList<>(configurationRowList.size());
        List<String> gridFieldKeyList = configurationRowList.stream().map(GridConfigurationRow::getFieldKey).collect(Collectors.toList());
        //隐藏列加入
        for (GridConfigurationRow gridConfigurationRow : configurationRowList) {
            // Hidden rows at the start of the configuration stay first, up to the first visible
            // row. For example, [h1 hidden, h2 hidden, a, h3 hidden] starts the new list with h1,
            // h2.
            if (!gridConfigurationRow.isHide()) {
                break;
            } else {
                newConfigurationRowList.add(gridConfigurationRow);
            }
        }
        mergeMap = getMergeMapFromCache();
        //以前台配置为准
        for (String s : colsOrderList) {
            // Each known key appends its saved row and any hidden rows right after it. Other keys
            // except "fseq" get new rows, mapped through the alias map. For example, client [a]
            // with configuration [a, h3 hidden] gives [a, h3].
            if(gridFieldKeyList.contains(s)){
                for (int i = 0;i < configurationRowList.size();i++){
                    if(StringUtils.equals(configurationRowList.get(i).getFieldKey(),s)){
                        newConfigurationRowList.add(configurationRowList.get(i));
                        addHideColumn(configurationRowList, newConfigurationRowList,i);
                    }
                }
            } else if (!StringUtils.equals("fseq",s)) {
                GridConfigurationRow configurationRow = new GridConfigurationRow();
                if (mergeMap.get(s) != null) {
                    configurationRow.setFieldKey(mergeMap.get(s));
                } else {
                   configurationRow.setFieldKey(s);
                }
                configurationRow.setTextAlign("default");
                newConfigurationRowList.add(configurationRow);
            }
        }
        // Nothing is saved when no row results.
        if(!kd.bos.entity.plugin.support.util.CollectionUtils.isEmpty(newConfigurationRowList)){
            this.getReportListProxy().saveGridConfig(newConfigurationRowList);
        }
    }

    /**
     * 列表对隐藏列做处理(在前端追加隐藏列)
     * @param configurationRowList
     * @param newConfigurationRowList
     * @param i
     */
    private void addHideColumn(List<GridConfigurationRow> configurationRowList, List<GridConfigurationRow> newConfigurationRowList, int i) {
        // Starting after position i, copies consecutive hidden rows and stops at the first visible
        // row or the end of the list.
        while (i + 1 < configurationRowList.size() && configurationRowList.get(i + 1).isHide()) {
            newConfigurationRowList.add(configurationRowList.get(i + 1));
            ++i;
        }
    }

    /**
     * 根据listColumns配置信息，返回原始配置顺序
     * @param listColumns
     * @return
     */
    private List<GridConfigurationRow> getOrinigGridConfig(List<Map<String, Object>> listColumns) {
        // Repeats listFieldsControl's width parsing and column splitting, then builds rows from
        // runtime columns alone.
        final Map<String, Integer> column2Width = new HashMap<String, Integer>(16);
        for (final Map<String, Object> reportColumn : listColumns) {
            final String key = (String) reportColumn.get("k");
            final String colWidth = reportColumn.get("w").toString();
            try {
                Integer width = Double.valueOf(colWidth).intValue();
                column2Width.put(key, width);
            } catch (Exception e) {
                this.getView().showErrorNotification(key + "is a invalid number");
            }
        }
        // 利用RunTimeMeta作为基准开始列重构
        List<Map<String, Object>> cols = new ArrayList<>(10);
        List<AbstractReportColumn> columns = this.getReportListProxy().getColumnList(this.getReportModel());
        getFlexColumnSplitService().setCallParam("listFieldsControl");
        //拆分Flex字段
        getFlexColumnSplitService().splitFlextColumn(columns);
        for (final AbstractReportColumn item : columns) {
            final Map<String, Object> col = item.createColumn();
            cols.add(col);
        }
        // 处理列的冻结
        GridConfigRenderUtils.setListColumnFixed(cols, this.getFreezeList());
        return buildGridConfigRowsWidth(cols, column2Width);
    }

    /**
     * 对于列中包含复杂表头的情况，需要递归遍历
     * @param cellStyleRulesMap
     * @param children
     */
    private void recursiveChildren(Map<String, List<Map<String, Object>>> cellStyleRulesMap, List<Map<String, Object>> children){
        // Attaches the style rules of each child's data index at any depth; a null list ends the
        // recursion.
        if (children != null) {
            for (Map<String, Object> child : children) {
                Object dataIndex = cellStyleRulesMap.get(child.get("dataIndex"));
                if (dataIndex != null) {
                    child.put(CELL_STYLE_RULES, dataIndex);
                }
                recursiveChildren(cellStyleRulesMap, (List<Map<String, Object>>)child.get(CHILDREN));
            }
        }
    }

    /**
     * 根据运行时的Col信息获取Map集合
     *
     * @param colsRunTimeMeta 运行时的col信息
     * @return 生成的Map集合
     */
    private Map<String, Map<String, Object>> getColsRunTimeMeta(final List<Map<String, Object>> colsRunTimeMeta) {
        //增加判断，防止当空数据时报 NullPointException 的异常
        if (CollectionUtils.isEmpty(colsRunTimeMeta)) {
            return new HashMap<>(0);
        }
        // Keys each column map by its data index mapped through the alias map. Maps without a data
        // index are skipped, the first map wins for duplicate keys, and the LinkedHashMap keeps
        // column order.
        return colsRunTimeMeta.stream().filter(item->item.get(DATA_INDEX) != null).collect(Collectors.toMap(item -> {
                    String key = item.get(DATA_INDEX).toString();
                    return mergeMap.get(key) == null ? key : mergeMap.get(key);
                }, Function.identity(), (o1, o2) -> o1, LinkedHashMap::new));
    }


    /**
     * 将用户过滤处理过的字段配置信息与原始的Col信息进行合并（防止字段修改后带来问题）
     *
     * @param columnsRuntimeMeta 从GridControl获取到的原始的Col信息
     * @return 合并后的处理信息
     */
    private List<Map<String, Object>> combineRuntimeMeta(final List<Map<String, Object>> columnsRuntimeMeta, List<GridConfigurationRow> userConfig) {
        // Without a user configuration or runtime columns, the runtime list is returned as is.
        if (CollectionUtils.isEmpty(userConfig) || CollectionUtils.isEmpty(columnsRuntimeMeta)) {
            return columnsRuntimeMeta;
        }
        final Map<String, Map<String, Object>> colsRunTimeMetaMap = getColsRunTimeMeta(columnsRuntimeMeta);
        final List<Map<String, Object>> combineRuntimeMeta = new ArrayList<>(columnsRuntimeMeta.size());
        // Columns follow the user's order. Each matched column is removed from the runtime list
        // and takes the user's freeze flag and alignment; it stays visible only if neither the
        // user nor the runtime hid it. Unmatched columns keep their order at the end: runtime
        // [a,b,c] with configuration [c,a] gives [c,a,b].
        userConfig.stream().forEach(row -> {
            Map<String, Object> columnMeta = null;
            Map<String, Object> realCol = colsRunTimeMetaMap.get(row.getFieldKey());
            if (null != realCol) {
                columnMeta = realCol;
            }
            if (null != columnMeta) {
                boolean visible = columnMeta.get(VISIBLE) != null ? (boolean) columnMeta.get(VISIBLE) : true;
                columnsRuntimeMeta.remove(columnMeta);
                columnMeta.put(IS_FIXED, row.isFreeze());
                columnMeta.put(VISIBLE, !row.isHide() && visible);
                columnMeta.put(TEXT_ALIGN, row.getTextAlign());
                // Children are merged with the row's child configuration by the same rules; an
                // empty result leaves the original children in place.
                List<Map<String, Object>> children = combineRuntimeMeta((List<Map<String, Object>>) columnMeta.get(CHILDREN), row.getChildren());
                if (!CollectionUtils.isEmpty(children)) {
                    columnMeta.put(CHILDREN, children);
                }
                combineRuntimeMeta.add(columnMeta);
            }
        });
        combineRuntimeMeta.addAll(columnsRuntimeMeta);
        return combineRuntimeMeta;
    }


    /**
     * 按分组执行客户端规则
     *
     * @return
     */
    private Map<String, Object> buildClientRules() {
        // Rules are grouped by group name, and rules without one are skipped. Each rule runs with
        // a context that appends its client actions to its group's list, and the result maps each
        // group name to that list.
        Map<String, Object> ruleActions = new HashMap<>(10);
        // 获取识别所有的规则分组
        Map<String, List<ClientBR>> groupClientRules = new HashMap<>();
        for(ClientBR br:clientRules) {
            if(StringUtils.isBlank(br.getGroupName())){
                continue;
            }
            if(groupClientRules.containsKey(br.getGroupName())) {
                List<ClientBR> groupRulesList = groupClientRules.get(br.getGroupName());
                groupRulesList.add(br);
            } else {
                List<ClientBR> groupRulesList = new ArrayList<>();
                groupRulesList.add(br);
                groupClientRules.put(br.getGroupName(), groupRulesList);
            }
        }

        // 根据规则分组插入action
        for(Map.Entry<String, List<ClientBR>> entry : groupClientRules.entrySet()) {
            List<Map<String, Object>> myClientRules = new ArrayList<>();
            for(BR br :  entry.getValue()) {
                ReportClientRuleExecuteContext clientRuleExecuteContext =
                        new ReportClientRuleExecuteContext(getReportModel(), getModel(), br.getPreCondition(), myClientRules);
                br.execute(clientRuleExecuteContext);
            }
            ruleActions.put(entry.getKey(), myClientRules);
        }
        return ruleActions;
    }


    /**
     * 获取报表分页数据
     *
     * @param startIndex 起始行号
     * @param length 获取数据条数
     * @return 报表数据数组
     */
    private Map<String, Object> getData(int startIndex, int length) {
        // Tree reports read from parent "0" unless expand-all is active; others read without a
        // parent.
        if(isTreeReport()){
            return getData(startIndex, length,"0", null);
        }else {
            return getData(startIndex, length,null, null);
        }
    }

    /**
     * 获取用户配置中各字段的拆分设置
     * @return
     */
    private Map<String, Integer> getGridConfigRowMap(){
        // Maps each saved field key to its flex split choice, keeping the first on duplicates;
        // empty when nothing is saved.
        List<GridConfigurationRow> gridConfigRows = this.getReportListProxy().getUserGridConfigRows();
        Map<String, Integer> map = new HashMap<>();
        if(!kd.bos.entity.plugin.support.util.CollectionUtils.isEmpty(gridConfigRows)){
            map = gridConfigRows.stream().collect(Collectors.toMap(GridConfigurationRow::getFieldKey,GridConfigurationRow::getFlexSplit,(o,o2)->o));
        }
        return map;
    }

    /**
     * 获取报表分页数据
     *
     * @param startIndex 起始行号
     * @param length 获取数据条数
     * @return 报表数据数组
     */
    private Map<String, Object> getData(int startIndex, int length, String parentId, Integer currentSeq) {
        // Reads the window from the model and packages it. The first value in each row is the
        // sequence number, and the last is a per-row property map.
        final AbstractReportListModel model = getAbstractReportModel();
        DynamicObjectCollection rowData = model.getRowData(startIndex, length, parentId, currentSeq);
        List<ReportColumn> cols = this.getReportListProxy().getReportColumnList(model.getColumns(), false);
        Map<String, Integer> gridConfigRowsMap = getGridConfigRowMap();
        Map<String, Object> data = packageData(rowData, cols, gridConfigRowsMap);
        data.put("startIndex", startIndex);
        data.put("pid", parentId);
        data.put("length", length);


        // A ReportViewPluginProxy may replace the model's row count. When it does, the client is
        // told with "resetDataCount".
        int rowCount = model.getRowCount();
        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            Integer realDataCount = ((ReportViewPluginProxy) pluginProxy).resetDataCount();
            if (realDataCount != null) {
                rowCount = realDataCount.intValue();
                data.put("resetDataCount", true);
            }
        }
        data.put("datacount", rowCount);
        data.put("pagerows", getPageRows());
        if(isSupportSplitPage()){
            data.put("isSplitPage", true); // 是否分页
        }
        data.put("queryId", model.getResultId());

        // 判断是否大数据分批查询
        ReportBatchQueryInfo byBatchInfo = this.getReportListProxy().getByBatchInfo();
        // In large-data batch mode, a window past the result limit shows the limit message and
        // marks the data as last. Otherwise the window is last when all batches are loaded and it
        // reaches the end, for example 200 + 150 rows against 350 in total. An empty first read
        // reports count and length 1.
        if(byBatchInfo.isLargeData()){
            data.put("isLargeData",true);
            ReportByBatchTaskResult reportTaskResult = (ReportByBatchTaskResult)model.getReportTaskResult();
            String limitMessage = appendLimitMessage(model,startIndex + length);
            // 大数据模式也需要进行分页查询限制
            if(StringUtils.isNotBlank(limitMessage)) {
                getView().showMessage(limitMessage);
                data.put("isLast",true);
                // 只查询当前批次数据时，无需等待全部批次数据查询完毕
            } else if(reportTaskResult.getBatchLoadInfo().isAllBatchLoaded()
                    && startIndex + rowData.size() >= reportTaskResult.getRowCount()){
                data.put("isLast",true);
            }else if(rowCount == 0&&startIndex ==0){
                data.put("datacount",1);
                data.put("length",1);
            }
        }

        // For synchronous totals, SummaryEvents carry the raw and formatted total of every summed
        // decimal column to the plugin. Whatever formatted values come back are written into the
        // map.
        Map<String,Object> formatSummaryValueMap = model.formatSummaryValue();
        // 非异步合计时，由插件回调处理合计值
        Boolean isAsyncTotal = Boolean.parseBoolean(getView().getPageCache().get("isAsyncTotal"));
        if(!isAsyncTotal){
            List<SummaryEvent> summaryEvents = new ArrayList<>(16);
            setFloatButtomData(summaryEvents,cols,formatSummaryValueMap,model.getSummaryValueMap());
            for (SummaryEvent summaryEvent : summaryEvents) {
                formatSummaryValueMap.put(summaryEvent.getColumnName(),summaryEvent.getFormatSummaryValue());
            }
        }

        // With async totals, the bottom row carries only the total label in the sequence cell.
        // Otherwise the label is added to the formatted totals map itself.
        if(!CollectionUtils.isEmpty(formatSummaryValueMap)) {
            List<Map<String,Object>> list = new ArrayList<>();
            if(isAsyncTotal){
                Map<String,Object> seq = new HashMap<>(1);
                seq.put("fseq",ResManager.loadKDString("合计", "ReportList_9", BOS_FORM_CORE));
                list.add(seq);
            } else {
                formatSummaryValueMap.put("fseq",ResManager.loadKDString("合计", "ReportList_9", BOS_FORM_CORE));
                list.add(formatSummaryValueMap);
            }
            data.put("floatBottomData", list);
        }
        // Reapplies select-all to the rows just read.
        selectRows(rowData, startIndex);
        return data;
    }

    /**
     * 统计选中行数
     *
     * @return
     */
    protected int getSelectedRowsCount(int selectedRowsCount) {
        // 如果全选，则返回实际选中行数
        if(getEntryState().isSelectAllRows()) {
            // Under select-all, the count is the total minus the cleared rows, so 1000 rows with 3
            // cleared give 997.
            int rowCount = getReportModel().getRowCount();
            int[] notSelectedRows = getNotSelectedRows();
            return rowCount - notSelectedRows.length;
        }
        return selectedRowsCount;
    }


    /**
     * 获取未选中的行集合
     * @return
     */
    public int[] getNotSelectedRows(){
        AbstractGrid.GridState entryState = getEntryState();
        List<Integer> notSelectRows ;
        // Any failure reading the cleared-rows entry, or a missing entry, yields an empty array.
        try{
            notSelectRows = (List<Integer>)entryState.get(NOT_SELECT_ROWS);
        }catch (Exception e){
            return new int[0];
        }
        if(notSelectRows == null) {
            return new int[0];
        }
        int[] data = new int[notSelectRows.size()];
        for(int i = 0; i < data.length; i++) {
            data[i] = notSelectRows.get(i);
        }
        return data;
    }

    /**
     * 设置当前选中行
     *
     * @param data 选中的数据集
     */
    private void selectRows(DynamicObjectCollection data, int seq) {
        // Acts only while select-all is active. Row keys are 1-based sequence numbers: a window at
        // start 200 with 3 rows gives keys 201, 202 and 203. A cleared row's slot in the array
        // stays 0.
        boolean hasAllRows = getEntryState().isSelectAllRows();
        if(hasAllRows) {
            // 因为虚拟模式客户端没有全数据，所以当全选时需要传所有真实的数据
            int size = data.size();
            int[] selectedRowKeys = new int[size];
            List<Integer> noSelectRows =  (List<Integer>)getEntryState().get(NOT_SELECT_ROWS);
            seq ++;
            for(int i=0;i<size;i++) {
                // 排除未选中的行
                if(!noSelectRows.contains(seq)) {
                    selectedRowKeys[i] = seq;
                }
                seq++;
            }
            // 如果需要分页，先选中分页内容，金额统计另取
            if(isSupportSplitPage()) {
                // Paged grids select the window's rows; non-paged grids update the selection.
                clientViewProxy.invokeControlMethod(getKey(), "selectRows", new Object[]{selectedRowKeys});
            } else {
                clientViewProxy.invokeControlMethod(getKey(), "updateSelectRows", new Object[]{selectedRowKeys});
            }
            // 设置选中行数信息
            Map<String,Object> selectedDataInfo = new HashMap<>(1);
            // The count sent is worked out by getSelectedRowsCount, so under select-all it
            // reflects all pages, not the array length.
            selectedDataInfo.put("selectedRowsCount",getSelectedRowsCount(selectedRowKeys.length));
            clientViewProxy.invokeControlMethod(getKey(),"setSelectedDataInfo",new Object[]{selectedDataInfo});
        }
    }

    /**
     * 从DynamicObjectCollection里读出sum的数据,封装并回调插件返回结果
     * @param summaryEvents
     * @param cols
     * @param formatSummaryValueMap
     */
    private void setFloatButtomData(List<SummaryEvent> summaryEvents,List<ReportColumn> cols,Map<String,Object> formatSummaryValueMap,Map<String,Object> srcSummaryValueMap){
        // Only decimal columns whose summary setting is 1 and that already have a formatted total
        // produce an event.
        for (ReportColumn col:cols){
            if (col instanceof DecimalReportColumn && ((DecimalReportColumn) col).getSummary() == 1 && formatSummaryValueMap.containsKey(col.getFieldKey())){
                SummaryEvent summaryEvent = new SummaryEvent();
                summaryEvent.setColumnName(col.getFieldKey());
                summaryEvent.setSrcSummaryValue(srcSummaryValueMap.get(col.getFieldKey()));
                summaryEvent.setFormatSummaryValue(formatSummaryValueMap.get(col.getFieldKey()));
                summaryEvents.add(summaryEvent);
            }
        }

        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy)pluginProxy).setFloatButtomData(summaryEvents);
        }
    }

    /**
     * 判断用户是否有列字段字段读取权限
     *
     * @param colKey 列字段Key
     * @return 是否有权限
     */
    public boolean hasReadFieldRight(String colKey){
        if(rptFldCtrl == null){
            rptFldCtrl = new RptFieldControl(this);
        }
        return rptFldCtrl.hasReadFieldRight(colKey);
    }

    /**
     * 把待展示的key和value从列表显示字段转换成map
     * @param initFieldList
     * @return
     */
    private Map<String, String> initFieldListToMap(List<Map<String, String>> initFieldList) {
        Map<String, String> resMap = new HashMap<>(initFieldList.size());
        for (Map<String, String> map : initFieldList) {
            resMap.put(map.get("fieldkey"), map.get("isvisible"));
        }
        return resMap;
    }

    /**
     * 封装返回的结果
     * @param pageData 分页数据
     * @param cols 列信息
     * @return
     */
    private Map<String, Object> packageData(DynamicObjectCollection pageData, List<ReportColumn> cols, Map<String, Integer> gridConfigRowsMap) {
        // The data index maps "rk" to 0, then readable flattened columns from 1, then "cprop"
        // last. For example, columns a and b with no read right on b give {rk:0, a:1, cprop:2}.
        final Map<String, Object> data = new HashMap<String, Object>();
        List<Object> rows = new ArrayList<Object>(pageData.size());
        Map<String, Integer> dataIndex = new LinkedHashMap<String, Integer>(16);
        dataIndex.put("rk", 0);
        int colIndex = 1;
        // 处理flex字段
        List<ReportColumn> dataIndexColumns = getFlexColumnSplitService().flatFlextColumn(cols);
        // The user's show-zero choice defaults to true. It is cached as "isshowzero_weiling", so
        // getPlainText formats revealed values the same way.
        String formId = view.getFormShowParameter().getFormId();
        DynamicObject parameter = ParameterReader.getUserOptionParameter(RequestContext.get().getCurrUserId(), formId, "bos_gridoptiontpl", UserParaType.GRID, getKey());
        boolean isshowzero = true;
        if (parameter != null && parameter.containsProperty("isshowzero")) {
            isshowzero = parameter.getBoolean("isshowzero");
        }
        getView().getPageCache().put("isshowzero_weiling", String.valueOf(isshowzero));
        // One shared format object gets the show-zero choice and is set as every column's user
        // format.
        FormatObject format = this.getReportListProxy().getFormat();
        for (ReportColumn col : dataIndexColumns) {
            format.getNumberFormat().setShowZero(isshowzero);
            col.setUserFormat(format);
            if (!hasReadFieldRight(col.getFieldKey())) {
            	continue;
            }
            // Dots become underscores, matching the column maps the client received.
            dataIndex.put(col.getFieldKey().replace(".", "_"), colIndex++);
        }
        for(final ReportColumn reportColumn : cols){
            // Marks each column that needs masking for the current language in list operations.
            // getDesensitizeValue checks this flag before any per-row check.
            reportColumn.setDesensitized(PrivacyCenterUtils.isDesensitizeField(reportColumn.getFieldProperty(), Lang.get().toString(), "LIST"));
        }

        dataIndex.put("cprop", colIndex++);
        data.put("dataindex", dataIndex);

        // The number format provider and format context are built once per page. The context is
        // used only when a flex formatter is created for the first time.
        final NumberFormatProvider numberFormatProvider = ReportColumn.initNumberFormatProvider(pageData, cols);

        FieldFormatContext formatContext = new FieldFormatContext((MainEntityType)null, this.getColumnDesc(cols), pageData);
        formatContext.setForExport(true);
        formatContext.setPerPageSize(pageData.size());

        for (DynamicObject dr : pageData) {
            Map<String, Object> cprop = new HashMap<String, Object>();
            List<String> noLinkKey = new ArrayList<>();
            List<String> noMergeKey = new ArrayList<>();
            List<Object> row = new ArrayList<Object>(10);
            // Each row starts with the sequence value, matching "rk" at index 0.
            row.add(dr.get("fseq"));
            for (ReportColumn col : cols) {
                // 没有读取权限的列需要移除掉,复杂场景可能子字段无权限，父字段有权限这里可以处理
                if (!hasReadFieldRight(col.getFieldKey())) {
                    continue;
                }
                // 需要重点处理flex字段
                Object object = col.getValue(dr, numberFormatProvider);
                if (col.getFieldProperty() instanceof FlexProp) {
                    // Each flex field gets one formatter. It is told the organization field when
                    // getDefaultOrgField finds one among the columns.
                    FlexValueFormatter flexFormatter = flexFormaterMap.get(col.getFieldKey());
                    if(flexFormatter == null) {
                        flexFormatter = new FlexValueFormatter(formatContext, col.getFieldKey());
                        String defaultOrgField = this.getDefaultOrgField(cols);
                        if (StringUtils.isNotBlank(defaultOrgField)) {
                            flexFormatter.setReportOrgIdField(defaultOrgField);
                        }
                        flexFormaterMap.put(col.getFieldKey(), flexFormatter);
                    }
                    // 主要作用就是性能处理
                    if(!col.isHide()){
                        // Hidden flex columns keep their raw value. A split value of several parts
                        // is appended as separate cells without listeners or masking, an empty
                        // result adds no cell, and a single part becomes the value.
                        List<Object> flexValue = getFlexColumnSplitService().getFlexValue(col,flexFormatter,dr,gridConfigRowsMap);
                        // 可能有多个flex字段
                        if(flexValue.size() > 1){
                            row.addAll(flexValue);
                            continue;
                        } else if(flexValue.isEmpty()){
                            continue;
                        }
                        object = flexValue.get(0);
                    }
                }
                // 从插件获取格式化值
                PackageDataEvent packageDataEvent = new PackageDataEvent(col, dr, object);
                for (Consumer<PackageDataEvent> consumer : packageDataListeners) {
                    consumer.accept(packageDataEvent);
                }
                Object val = packageDataEvent.getFormatValue();
                // 脱敏处理
                val = getDesensitizeValue(col, dr, val);
                noLinkKey.addAll(packageDataEvent.getNoLinkKey());
                noMergeKey.addAll(packageDataEvent.getNoMergeKey());
                row.add(val);
            }
            if (!noLinkKey.isEmpty()) {
                cprop.put("nolink", noLinkKey);
            }
            if (!noMergeKey.isEmpty()) {
                cprop.put("nomerge", noMergeKey);
            }
            // The per-row property map collects the keys listeners marked as having no link or no
            // merge.
            row.add(cprop);
            rows.add(row);
        }

        data.put("rows", rows);

        return data;
    }


    private Object getDesensitizeValue(ReportColumn col, DynamicObject dr, Object value) {

        // Columns not flagged by packageData pass through. A flagged column is checked again
        // against the row, so masking can depend on row data.
        if (col == null || !col.isDesensitized()) {
            return value;
        }

        String operateType = "LIST";

        boolean isDesensitizeField = false;
        IDataEntityProperty thisFieldProp = col.getFieldProperty();
        if(thisFieldProp != null) {
            isDesensitizeField = PrivacyCenterUtils.isDesensitizeField(thisFieldProp, Lang.get().toString(), operateType, dr);
        }

        if (isDesensitizeField) {

            // Arrays are masked element by element, in place.
            if(value instanceof Object[]){
                Object[] val = (Object[])value;
                for (int i = 0; i < val.length; i++){
                    val[i] = PrivacyCenterUtils.getDesensitizeValue(thisFieldProp, Lang.get().toString(), operateType, dr, val[i]);
                }
            }else{

                // A combo value is first looked up by name to get the item before masking.
                if(thisFieldProp instanceof ComboProp && value != null) {
                    // 只有下拉没有脱敏后value为代码，显示的是下拉选项值，脱敏前为显示代码
                    value = ((ComboProp)thisFieldProp).getItemByName(value.toString());
                }
                value = PrivacyCenterUtils.getDesensitizeValue(thisFieldProp, Lang.get().toString(), operateType, dr, value);
            }
        }
        return value;
    }

    private String getDefaultOrgField(List<ReportColumn> cols) {
        // A "flexorgidfield" custom parameter on the cached query wins. Otherwise the ISV id
        // followed by "_orgid" is tried, then "orgid", and the first one that is a column key is
        // returned. When none matches, an empty string is returned. This relies on submitTask
        // having cached the query parameter for this page.
        Map<String, Object> customParam = this.getReportCache().getReportQueryParam(this.getView().getPageId()).getCustomParam();
        String[] orgField;
        if (null != customParam && customParam.containsKey(FLEXORGIDFIELD)) {
            orgField = new String[]{(String)customParam.get(FLEXORGIDFIELD)};
        } else {
            orgField = new String[]{ISVService.getISVInfo().getId() + "_orgid", "orgid"};
        }
        for(String s:orgField){
            for(ReportColumn col : cols) {
                if (s.equals(col.getFieldKey())) {
                    return s;
                }
            }
        }
        return "";
    }

    public AbstractReportListModel getAbstractReportModel() {
        // Casts the model from getReportModel to its abstract type.
        return (AbstractReportListModel) getReportModel();
    }

    @SdkInternal
    protected HyperLinkClickEvent createHyperLinkClickEvent(String fieldName, int rowIndex) {
        // Builds the click event with the row the model returns for the clicked row index.
        DynamicObject rowData = getReportModel().getRowData(rowIndex);
        return new HyperLinkClickEvent(this, fieldName, rowIndex, rowData);
    }

    /**
     * 获取每页行数
     *
     * @return
     */
    @KSMethod
    @SimplePropertyAttribute
    @DefaultValueAttribute("200")
    public int getPageRows() {

        // 如果本地有缓存最大条数，则优先级更高
        // 如果当前报表开启了分页/吸顶/滚动加载等
        if (view != null && isSupportSplitPage()) {
            // With paging, the grid state's page size wins when non-zero, and the state's maximum
            // is set to 5000 on each call. Without paging, the field is capped in place, so 8000
            // becomes 5000.
            AbstractGrid.GridState entryState = getEntryState();
            // 最大5000条
            entryState.setMaxPageSize(MAX_PAGE_ROWS);
            int statePageRows = entryState.getPageRows();
            return statePageRows != 0 ? statePageRows : this.pageRows;
        }
        if(this.pageRows > MAX_PAGE_ROWS) {
            this.pageRows = MAX_PAGE_ROWS;
        }
        return this.pageRows;
    }

    /**
     * 兼容老的AbstractGrid pageRow字段
     * @return
     */
    @Override
    public int getPageRow(){
        // Keeps the inherited page-row field equal to the capped page size.
        if(this.pageRows > MAX_PAGE_ROWS) {
            this.pageRows = MAX_PAGE_ROWS;
        }
        this.pageRow = this.pageRows;
        return this.pageRow;
    }

    @KSMethod
    @Override
    public void clearEntryState() {
        // Turns off select-all, empties the selected rows and selected data, and resets the
        // cleared-rows list to empty.
        AbstractGrid.GridState gridState = getEntryState();
        gridState.setSelectAllRows(false);
        // 选中行置空
        selectRows(new int[0], -1);
        // 选中数据置空
        gridState.put("selDatas", null);
        gridState.put(NOT_SELECT_ROWS, new ArrayList<Integer>(0));
    }

    /**
     * 按照某个字段进行排序
     * @param columnName 排序列
     * @param sortStyle 排序类型:asc,desc
     */
    public void setRowSort(String columnName,int sortStyle){
        // Each call hands the sort to a new TableHeadFilter on this control.
        new TableHeadFilter(this).sort(columnName,sortStyle);
    }


    /**
     * 根据前端给定的表头数据进行数据筛选
     * @param filter
     */
    public void getGridDataByFilter(List<Map<String, List<Object>>> filter) {
        // Each call hands the header filter to a new TableHeadFilter on this control.
        new TableHeadFilter(this).filter(filter);
    }

    /**
     *  用户获取当前所有可以过滤和排序的字段
     * @return  List<SortAndFilterEvent>
     */
    public List<SortAndFilterEvent> getAllColumns(){
        // Tree reports return an empty list. Otherwise events are built and adjusted as createGrid
        // does, and only sortable ones are returned.
        boolean isSupportFilter = this.isSupportFilter();
        if(!isSupportFilter){
            return Collections.emptyList();
        }
        List<SortAndFilterEvent> allColumns = new ArrayList<>(10);
        Map<String ,SortAndFilterEvent> map = new HashMap<>(16);
        addReportColumn(getColumns(),allColumns, map);
        sortAndFilter(getReportColumnList(getColumns()),allColumns);
        if (allColumns.isEmpty()) {
            return Collections.emptyList();
        }
        return allColumns.stream().filter(c->c.isSort()).collect(Collectors.toList());
    }

    /**
     * 获取总记录行数
     * @return 总记录行数
     */
    public int getTotalRecords(){
        AbstractReportListModel listModel = getAbstractReportModel();
        // Returns the model's row count, without any plugin reset that getData applies.
        return listModel.getRowCount();
    }

    /**
     * 列合并的时候，对非展示页面的列进行过滤
     * @param columns
     */
    private void setMergeColums(List<String> columns) {
        // A ReportViewPluginProxy may add merge column keys to the list.
        FormViewPluginProxy pluginProxy = getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy)pluginProxy).setMergeColums(columns);
        }
    }

    /**
     * 从reportCache取报表查询条件，并注入报表插件
     *@param pageId 页面Id
     *@param reportPlugin 报表插件
     *@return
     */
    @SdkInternal
    public ReportQueryParam getQueryParam(String pageId,AbstractReportListDataPlugin reportPlugin) throws NoSuchFieldException, IllegalAccessException {
        // Puts the cached query parameter into the plugin's private "queryParam" field by
        // reflection; a missing field throws NoSuchFieldException.
        ReportQueryParam queryParam = getReportCache().getReportQueryParam(pageId);
        Field queryParamField = AbstractReportListDataPlugin.class.getDeclaredField("queryParam");
        queryParamField.setAccessible(true);
        queryParamField.set(reportPlugin,queryParam);
        return queryParam;
    }
    public void saveGridViewWidth(Map<String, Object> setting){
        // Merges the new entries into the user's current setting JSON, with new keys overriding
        // old ones, then saves it under the same setting key.
        String settingKey = this.getView().getFormShowParameter().getSettingKey();
        String settingStr = this.getModel().getCurrUserSetting(settingKey);
        Map<String, Object> settingMap;
        if(StringUtils.isNotBlank(settingStr)){
            settingMap = (Map<String, Object>)SerializationUtils.fromJsonString(settingStr, Map.class);
            settingMap.putAll(setting);
        } else {
            settingMap = new HashMap<String, Object>(setting);
        }
        this.getModel().setCurrUserSetting(RequestContext.get().getCurrUserId(), settingKey, SerializationUtils.toJsonString(settingMap));
    }

    @SdkInternal
    public void getPlainText(final Integer row, final String fieldKey, final List<Object> pks) {
        // Row numbers are 1-based, so row 5 reads index 4. A blank field key, a missing row or an
        // unknown column logs and returns; the column match ignores case.
        if (StringUtils.isEmpty(fieldKey)) {
            log.info("fieldKey is null, row:{}, fieldKey:{}, pks:{}", row, fieldKey, pks);
            return;
        }
        final List<ReportColumn> cols = this.getReportListProxy().getReportColumnList(this.getAbstractReportModel().getColumns(), false);
        final DynamicObjectCollection coll = this.getAbstractReportModel().getRowData(row - 1, 1);
        if (coll.isEmpty()) {
            log.info("dynamicObject is null, row:{}, fieldKey:{}, pks:{}", row, fieldKey, pks);
            return;
        }
        boolean isshowzero = true;
        // Uses the show-zero choice packageData cached, defaulting to true.
        String isshowzero_weiling = getView().getPageCache().get("isshowzero_weiling");
        if (StringUtils.isNotEmpty(isshowzero_weiling)) {
            isshowzero = Boolean.parseBoolean(isshowzero_weiling);
        }
        FormatObject format = this.getReportListProxy().getFormat();
        // 取出含有权限属性的相关
        ReportColumn reportColumn = null;
        for (final ReportColumn col : cols) {
            if (fieldKey.equalsIgnoreCase(col.getFieldKey())) {
                reportColumn = col;
                format.getNumberFormat().setShowZero(isshowzero);
                col.setUserFormat(format);
                break;
            }
        }
        if (reportColumn == null) {
            log.info("reportColumn is null, row:{}, fieldKey:{}, pks:{}", row, fieldKey, pks);
            return;
        }
        final DynamicObject dr = coll.get(0);
        // 是否含有字段的明文权限
        try {
            String operateType = "LIST";
            IDataEntityProperty thisFieldProp = reportColumn.getFieldProperty();
            // When the field is masked, decrypt permission is checked. A privacy error code
            // becomes a notification and ends the call; any other KDException is rethrown.
            boolean isDesensitizeField = PrivacyCenterUtils.isDesensitizeField(thisFieldProp, Lang.get().toString(), operateType, dr);
            if (isDesensitizeField) {
                PrivacyCenterUtils.checkDecryptPermission(reportColumn.getFieldProperty(), operateType, "PC", dr);
            }
        } catch (KDException e) {
            if (PrivacyDataConstant.ERRORCODE.equals(e.getErrorCode())) {
                this.getView().showErrorNotification(e.getMessage());
                return;
            }
            throw e;
        }
        // The value is formatted and passed through the listeners as in packageData, but not
        // masked, and is sent under "v" with the row "r" and key "k".
        final NumberFormatProvider numberFormatProvider = ReportColumn.initNumberFormatProvider(coll, cols);
        final Object value = reportColumn.getValue(dr, numberFormatProvider);
        // 从插件获取格式化值
        PackageDataEvent packageDataEvent = new PackageDataEvent(reportColumn, dr, value);
        for (Consumer<PackageDataEvent> consumer : packageDataListeners) {
            consumer.accept(packageDataEvent);
        }
        Object val = packageDataEvent.getFormatValue();
        final Map<String, Object> data = new HashMap<>(6);
        final List<Map<String, Object>> fieldstates = new ArrayList<>(3);
        final Map<String, Object> tmp = new HashMap<>(6);
        tmp.put("v", val);
        tmp.put("r", row);
        tmp.put("k", fieldKey);
        fieldstates.add(tmp);
        data.put("fieldstates", fieldstates);
        final IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
        clientViewProxy.invokeControlMethod(this.key, "setPlainText", new Object[] { data });
    }

    /**
     * Flattens the column tree into its leaf columns, depth first and in display order.
     */
    public List<ReportColumn> getReportColumnList(List<AbstractReportColumn> reportColumns){
        List<ReportColumn> cols = new ArrayList<>();
        setReportColumns(reportColumns, cols);
        return cols;
    }

    /**
     * 递归查询所有报表字段
     * @param acols
     * @param cols
     */
    private void setReportColumns(List<AbstractReportColumn> acols, List<ReportColumn> cols){
        for (AbstractReportColumn acol : acols) {
            if (acol instanceof ReportColumn) {
                cols.add((ReportColumn) acol);
            } else if  (acol instanceof ReportColumnGroup) {
                setReportColumns(((ReportColumnGroup) acol).getChildren(), cols);
            }
        }
    }

    /**
     * 设置脱敏、加密字段的列属性
     */
    private void doDesensitize(Map<String, Object> col, AbstractReportColumn reportColumn) {
        // Child columns are matched to child maps by position, so the "children" list must follow
        // the group's child order. Merged groups keep children under "items", so they are skipped.
        if (reportColumn instanceof ReportColumn) {
            this.doDesensitize(col, (ReportColumn)reportColumn);
        } else if (reportColumn instanceof ReportColumnGroup) {
            List<AbstractReportColumn> childrens = ((ReportColumnGroup)reportColumn).getChildren();
            ArrayList<HashMap> childrenMaps = (ArrayList)col.get(CHILDREN);
            if (childrens != null && childrenMaps != null){
                for (int i = 0; i < childrens.size(); i++) {
                    AbstractReportColumn children = childrens.get(i);
                    if (children != null){
                        doDesensitize(childrenMaps.get(i), children);
                    }
                }
            }
        }
    }
    /**
     * 设置脱敏、加密字段的列属性
     */
    private void doDesensitize(Map<String, Object> col, ReportColumn reportColumn) {

        // Ensures the column has an editor map to carry the privacy flag.
        Map editor = null;
        if (col.get("editor") instanceof Map){
            editor = (Map)col.get("editor");
        }

        if (editor == null) {
            editor = new HashMap(8);
            col.put("editor", editor);
        }

        String operateType = "LIST";
        boolean isDesensitizeField = false;
        IDataEntityProperty thisFieldProp = reportColumn.getFieldProperty();
        if(thisFieldProp != null) {
            isDesensitizeField = PrivacyCenterUtils.isDesensitizeField(thisFieldProp, Lang.get().toString(), operateType, null);
        }
        // A masked field is flagged as private, and can show detail only under the "CLICKVIEW"
        // strategy. Sort and filter are turned off when the privacy service does not support
        // search, or when the strategy is "DESENSITIZE".
        if (isDesensitizeField) {
            String strategy = PrivacyCenterUtils.getDesensitizeStrategy(thisFieldProp, operateType,null);

            // 当可以查看且字段名是 desensitizes，代表可以查看脱敏字段明文
            boolean canShowDetail  = false;
            if("CLICKVIEW".equals(strategy)) {// 点击查看
                canShowDetail = true;
            }

            Map pmap = new HashMap(3);
            pmap.put("isprivacy",true);
            pmap.put("canshowdetail",canShowDetail);
            editor.put("privacy",pmap);

            boolean isSupportSearch = PrivacyDataCenterManager.getPermissionService().isSupportSearch();
            if(isSupportSearch){
                boolean isDesensitizeStrategy = "DESENSITIZE".equals(strategy);
                if(isDesensitizeStrategy){
                    col.put("sort", false);
                    col.put("filter", false);
                    log.info("脱敏策略不符合查询条件，因此脱敏字段不能排序过滤, prop is {}", thisFieldProp.getName());
                }
            }else{
                col.put("sort", false);
                col.put("filter", false);
                log.info("脱敏字段支持查询未开启，因此脱敏字段不能排序过滤, prop is {}", thisFieldProp.getName());
            }
        }

        // Encrypted fields lose sorting, and date-time fields also lose filtering.
        if(PrivacyCenterUtils.isEncryptField(thisFieldProp)){
            String fieldName = thisFieldProp == null ? "" : thisFieldProp.getName();
            log.info("加密字段不能排序, prop is {}", fieldName);
            col.put("sort", false);
            // 日期类型加密了就无法再控件上面过滤了
            if(thisFieldProp instanceof DateTimeProp){
                col.put("filter", false);
            }
        }
    }

    /**
     * 全选
     */
    @SdkInternal
    public void selectAllRows() {
        // Sets the read option before the selection helper reads rows.
        ReportResultReadOption.setRead2ndFilterData(true);
        this.getRowSelectWrapper().selectAllRows();
    }
    /**
     * 取消全选
     */
    @SdkInternal
    public void clearSelection() {
        this.getRowSelectWrapper().clearSelection();
    }
    /**
     * 行选择
     */
    @SdkInternal
    public void addRowSelection(List<Integer> rowKeys, List<List<Object>> rowData) {
        this.getRowSelectWrapper().addRowSelection(rowKeys, rowData);
    }
    /**
     * 取消行选择
     * @param rowKeys
     * @param rowData
     */
    @SdkInternal
    public void clearRowSelection(List<Integer> rowKeys, List<List<Object>> rowData) {
        this.getRowSelectWrapper().clearRowSelection(rowKeys, rowData);
    }
    /**
     * 双击行
     */
    @SdkInternal
    public void doubleClickRow(List<Integer> rowKeys, List<List<Object>> rowData) {
        this.getRowSelectWrapper().doubleClickRow(rowKeys, rowData);
    }

	@SdkInternal
	public List<RowClickEventListener> getRowClickListeners() {
		// Exposes the inherited row-click listener list itself, not a copy.
		return rowClickEventListeners;
	}
    private ReportRowSelectWrapper rowSelectWrapper;
    /**
     * Created on first use with this control and its client proxy, then reused.
     */
    private ReportRowSelectWrapper getRowSelectWrapper() {
        if (rowSelectWrapper == null) {
            rowSelectWrapper = new ReportRowSelectWrapper(this, clientViewProxy);
        }
        return rowSelectWrapper;
    }

    private List<Plugin> reportQueryPlugins;

    private List<AbstractColumnDesc> getColumnDesc(List<ReportColumn> cols) {
        // Only flex columns produce column descriptors; other columns are left out.
        List<AbstractColumnDesc> columns = new ArrayList<>(cols.size());
        for (ReportColumn reportColumn : cols) {
            DynamicProperty fieldProperty = reportColumn.getFieldProperty();
            if (fieldProperty instanceof FlexProp) {
                columns.add(new FlexColumnDesc(reportColumn.getFieldKey(), fieldProperty, fieldProperty, ((FlexProp)fieldProperty).getBasePropertyKey()));
            }
        }
        return columns;
    }
    @SdkInternal
    public void getSumData() {
        // Each call builds a new ReportCalculateTotal that computes the totals and sends them to
        // the client.
        ReportCalculateTotal reportCalculateTotal = new ReportCalculateTotal(this, clientViewProxy);
        reportCalculateTotal.getSumData();
    }

    /**
     * 设置列表翻页
     * @param pageIndex
     */
    @SdkInternal
    public void setPageIndex(int pageIndex) {
        // Page numbers start at 1, and values below 1 are ignored. Page 3 with 200 rows reads from
        // index 400.
        if(pageIndex < 1) {
            return;
        }
        int pageRows = this.getPageRows();
        bindData((pageIndex - 1) * pageRows, pageRows);

    }

    /**
     * 设置列表页重置分页
     * @param pageRows
     */
    @SdkInternal
    public void setPageSize(int pageRows) {
        // Sizes over 5000 are ignored. The size is stored in the field, in the grid state, and as
        // a user setting under entity id, key and "_report_userconfig" joined by underscores; then
        // the first page is read.
        if (pageRows > MAX_PAGE_ROWS) {
            return;
        }
        this.pageRows = pageRows;
        AbstractGrid.GridState entryState = getEntryState();
        entryState.setMaxPageSize(MAX_PAGE_ROWS);
        entryState.setPageRows(pageRows);
        Map<String, Object> userConfig = new HashMap<>(2);
        userConfig.put("pageRows", pageRows);
        String key = String.format("%s_%s_%s", getView().getEntityId(), getKey(), "_report_userconfig");
        getModel().setCurrUserSetting(RequestContext.get().getCurrUserId(), key, SerializationUtils.toJsonString(userConfig));
        bindData(0, pageRows);
    }

    private void bindData(int startIndex, int length) {
        // Reads without a parent id and replaces the client's data. When paging, totals cached for
        // this control are sent again.
        ReportResultReadOption.setRead2ndFilterData(true);
        Map<String, Object> data = getData(startIndex, length, null, null);
        IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
        clientViewProxy.setEntryProperty(this.getKey(), "data", data);
        // 本次分批查询计算的合计
        if (isSupportSplitPage()) {
            String sumdata = getView().getPageCache().get(getBottomDataKey());
            if (StringUtils.isNotBlank(sumdata)) {
                Map<String, Object> formatSummaryValueMap = (Map<String, Object>)SerializationUtils
                        .fromJsonString(sumdata, Map.class);
                this.clientViewProxy.invokeControlMethod(getKey(), "setFloatButtomData",
                        new Object[] { formatSummaryValueMap });
            }
        }
        getView().getPageCache().put("lastGetVirtualDataStartIndex", String.valueOf(startIndex));
        getView().getPageCache().put("lastGetVirtualDataLength", String.valueOf(length));
        setHottips();
    }

    private Map<String, Object> getUserOption() {
        // Returns null when the user has no stored grid option. Otherwise the option is serialized
        // to a map, non-database properties included and complex properties left out.
        DynamicObject parameter = ParameterReader.getUserOptionParameter(RequestContext.get().getCurrUserId(),
            getView().getEntityId(), "bos_gridoptiontpl", UserParaType.GRID, getKey());
        if (parameter == null) {
            return null;
        }
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(parameter.getDynamicObjectType());
        binder.setOnlyDbProperty(false);
        DcJsonSerializer jser = new DcJsonSerializer(binder);
        jser.setSerializeComplexProperty(false);
        return jser.serializeToMap(parameter, null);
    }

    private String getBottomDataKey() {
        // Cache key is "bottomData:" followed by the control key.
        return String.format("%s:%s","bottomData", getKey());
    }


    /**
     * Sends tips only when the tips service is enabled and has tips for this page.
     */
    private void setHottips() {
        IHotTipsService hotTipsService = ServiceFactory.getService(IHotTipsService.class);
        if (hotTipsService.enableHotTips()) {
            List<Object> tipsList = hotTipsService.getHotTips(getView().getPageId());
            if (tipsList != null && !tipsList.isEmpty()) {
                IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
                clientViewProxy.addAction("setTips", tipsList);
            }
        }
    }

    /**
     * Paging applies only to non-tree reports whose grid has paging turned on.
     */
    private boolean isSupportSplitPage(){
        return !Boolean.parseBoolean(getView().getPageCache().get(ISTREEREPORTLIST))
                && isSplitPage();
    }

    /**
     * The limit is shown in units of ten thousand rows, with integer division, so 120000 shows as
     * 12. It returns null when there is no limit or the count stays within it.
     */
    private String appendLimitMessage(AbstractReportListModel model,int count){
        String message = null;
        ReportResultLimit limit = model.getReportCache().getReportResultLimit(model.getPageId(), model.getCtrlId());
        if (limit != null && limit.isExceedLimitCount(count)) {
            int maxQueryLimit = limit.getLimitCount() / 10000;
            message = String.format(ResManager.loadKDString("本次查询超行数上限（%1$s万行），%2$s万行内数据查询成功，超出部分未查询。",
                                    "ReportList_10", BOS_FORM_CORE),
                    maxQueryLimit, "\r\n" + maxQueryLimit);
        }
        return message;
    }

    /**
     * Refreshes first, then tells the client control "reportlistap" to expand. The page-cache
     * marker makes isTreeReport false, so later reads fetch rows without a parent id.
     */
    public void expandAllNode(){
        // 重置前端数据
        refresh();
        IClientViewProxy proxy = getView().getService(IClientViewProxy.class);
        proxy.invokeControlMethod("reportlistap","expandAllNode",new Object[] {true});
        getView().getPageCache().put(String.format("%s_expandAllNode", getKey()), "true");
    }

    /**
     * Refreshes first, then tells the client to collapse. Removing the marker makes reads start
     * from root rows again.
     */
    public void collapseAllNode(){
        // 重置前端数据
        refresh();
        IClientViewProxy proxy = getView().getService(IClientViewProxy.class);
        proxy.invokeControlMethod("reportlistap","collapseAllNode",new Object[] {true});
        getView().getPageCache().remove(String.format("%s_expandAllNode", getKey()));
    }

    /**
     * Returns the configured scene code for the entity's limit type, defaulting to
     * "REPORT_QUERY_LIMIT" or "REPORT_EXPORT_LIMIT".
     */
    public String getLimitSceneCode(LimitType type, String entityId) {
        try {
            // Loads from the cache the configuration rows whose entity number equals entityId,
            // selecting the property named by the type's code.
            Map<Object, DynamicObject> data = BusinessDataReader.loadFromCache("bos_report_limit_config", type.getCode(),
                    new QFilter[] { new QFilter("entitynumber.number", "=", entityId) });
            String sceneCode = null;
            if (data != null && data.size() > 0) {
                // When several rows match, the last value read wins.
                for (DynamicObject value : data.values()) {
                    sceneCode = value.getString(type.getCode());
                }
            }
            if (StringUtils.isBlank(sceneCode)) {
                if (LimitType.QUERY_LIMIT == type) {
                    sceneCode = "REPORT_QUERY_LIMIT";
                } else if (LimitType.EXPORT_LIMIT == type) {
                    sceneCode = "REPORT_EXPORT_LIMIT";
                }
            }
            return sceneCode;
        } catch (Exception e) {
            // Any failure is logged, and the default code for the type is returned.
            log.error("获取报表限流配置报错", e);
            if (LimitType.QUERY_LIMIT == type) {
                return "REPORT_QUERY_LIMIT";
            } else if (LimitType.EXPORT_LIMIT == type) {
                return "REPORT_EXPORT_LIMIT";
            }
        }
        return null;
    }

    /**
     * True only for tree reports while expand-all is not active.
     */
    private boolean isTreeReport() {
        return Boolean.parseBoolean(getView().getPageCache().get(ISTREEREPORTLIST))
                && !Boolean.parseBoolean(getView().getPageCache().get(String.format("%s_expandAllNode", getKey())));
    }

    /**
     * Each code names the configuration property that getLimitSceneCode selects and reads.
     */
    public enum LimitType {
        QUERY_LIMIT("querylimit"), EXPORT_LIMIT("exportlimit");
        private String code;

        private LimitType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    @SimplePropertyAttribute
    public List<Plugin> getReportQueryPlugins() {
        return reportQueryPlugins;
    }

    public void setReportQueryPlugins(List<Plugin> reportQueryPlugins) {
        this.reportQueryPlugins = reportQueryPlugins;
    }

    /**
     * True when either the old plugin class name or at least one new query plugin is set.
     */
    public boolean existQueryPlugin() {
        return StringUtils.isNotEmpty(getReportPluginClassName()) || !CollectionUtils.isEmpty(getReportQueryPlugins());
    }

    public IReportListDataPlugin initQueryPlugin() {
        // Returns null when neither the old class name nor new query plugins are set.
        String pluginClassName = this.getReportPluginClassName();
        if (StringUtils.isEmpty(pluginClassName) && CollectionUtils.isEmpty(this.getReportQueryPlugins())) {
            return null;
        }

        //新老插件不更新情况下，优先生成老插件
        boolean useOldPlugin = false;
        // Without new query plugins, the old class is used.
        if(CollectionUtils.isEmpty(this.getReportQueryPlugins())){
            useOldPlugin = true;
        }
        //其他情况下优先生成新插件，但会使用旧插件信息进行适配
        if(!useOldPlugin){
            // The first new plugin is copied through JSON into a Plugin. When an old class name is
            // set and differs from its class name, the old class is used.
            String pluginStr = SerializationUtils.toJsonString(this.getReportQueryPlugins().get(0));
            Plugin plugin = SerializationUtils.fromJsonString(pluginStr, Plugin.class);
            if(!StringUtils.isEmpty(pluginClassName) && !pluginClassName.equals(plugin.getClassName())){
                //使用老的插件
                useOldPlugin = true;
            }
        }
        if (!useOldPlugin) {
            // Otherwise a proxy wraps the new plugins, and its first query plugin is returned.
            ReportServiceProxyPlugin reportQueryProxy = new ReportServiceProxyPlugin(this.getReportQueryPlugins(), 0);
            return (IReportListDataPlugin)(reportQueryProxy.getQueryPlugIns().get(0));
        }else{
            // The old class is registered or looked up by name and created with its no-argument
            // constructor; a failure is wrapped in a plugin-init KDException.
            Class<?> reportPluginClass = TypesContainer.getOrRegister(pluginClassName);
            try {
                return (IReportListDataPlugin)reportPluginClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new KDException((Throwable)e, BosErrorCode.reportPluginInitError,
                        new Object[] { "initial class AbstractReportListDataPlugin failure" });
            }
        }

    }
}
