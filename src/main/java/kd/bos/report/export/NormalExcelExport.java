/*
 * Exports a report list to one or more .xlsx files, taking rows either from a dataset that the
 * query plugin rebuilds for export or from the list model's cached rows. normalExportExcel picks
 * the source. splitExcelExport then chooses a data provider, resolves the export columns through
 * getExportColumn and loops over batches of getExportFileBatchSize rows. Each batch is written by
 * largeDataExportExcelPerBatch to its own workbook and file, and the collected URLs go to
 * saveExportFileAsUrl. Progress and stop requests pass through the report cache and ExportManager,
 * keyed by page id. The column helpers apply user grid configuration, initial visibility and
 * hidden groups by changing the column trees in place.
 */
package kd.bos.report.export;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.RowCellStyle;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FlexReportColumn;
import kd.bos.entity.report.IReportListDataPlugin;
import kd.bos.entity.report.ReportBatchQueryInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportException;
import kd.bos.entity.report.ReportExportDataResult;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportTaskParam;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.export.IExporter;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.ReportOperationColumn;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.kingscript.host.HostObjectUtil;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * <p>单表 excel 导出。</p>
 */
public class NormalExcelExport extends AbstractReportExport {

    /**
     * Only the report list is captured here. reportListProxy and exportDataProvider are set later
     * by normalExportExcel and splitExcelExport, so those steps must run before any provider or
     * proxy use.
     */
    public NormalExcelExport(ReportList reportList) {
        this.reportList = reportList;
    }

    /**
     * Entry point for an export. It returns the exported file's URL, or an empty string when there
     * is nothing to export, the export is stopped, or a batch fails quietly.
     */
    @SdkInternal
    protected String normalExportExcel() {
        List<ReportExportDataResult> exportDataSet = null;
        reportListProxy = getReportListProxy();
        AbstractReportListModel listModel = reportList.getAbstractReportModel();
        // The export mode is kept per thread under "report:type". When it is absent it defaults to
        // direct export and is stored, so later code on the same thread sees the same mode.
        Object exportOperate = ThreadCache.get("report:type");
        if (exportOperate == null) {
            exportOperate = "DirectExportExcel";//直接导出。
            ThreadCache.put("report:type", exportOperate);
        }

        // 当系统变量为true时，默认支持从算法返回的dataset序列化导出，false时不支持。
        if (!StringUtils.equals(exportOperate.toString(), "ExportReportWithCache")
                && Boolean.parseBoolean(System.getProperty("bos.reportList.exportFormDataSet", "true"))) {
            // The plugin is queried again only when the mode is not ExportReportWithCache and the
            // system property, which defaults to true, allows it. Otherwise exportDataSet stays
            // null and rows come from the cache.
            exportDataSet = doQueryExportData();
        }
        // A tip is shown only when the re-query yields null and the model has no cached rows. An
        // empty but non-null list still goes on to splitting, where the cache provider is used.
        if (exportDataSet == null && listModel.getRowCount() == 0) {
            reportList.getView().showTipNotification(
                    ResManager.loadKDString("\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u5148\u8fdb\u884c\u67e5\u8be2\u518d\u5c1d\u8bd5\u5bfc\u51fa\u3002", "ReportList_0", "bos-form-core", new Object[0]));
            return "";
        }
        // The finally block closes every returned DataSet whether splitting succeeds or throws.
        // Null results and results without a dataset are skipped.
        try {
            return splitExcelExport(listModel, exportDataSet);
        } finally {
            if (!CollectionUtils.isEmpty(exportDataSet)) {
                for (ReportExportDataResult dataSet : exportDataSet) {
                    if (dataSet != null && dataSet.getDataSet() != null) {
                        dataSet.getDataSet().close();
                    }
                }
            }
        }
    }

    /**
     * 调用插件 export方法，重新查询数据。
     *
     * @return 返回算法中组织的导出dataset。
     */
    private List<ReportExportDataResult> doQueryExportData() {
        // When the page cache holds a DirectExportExcel value other than "exportreport", the task
        // parameter is looked up under the page id with the "_noQueryExport" suffix.
        String pageId = reportList.getView().getPageId();
        String directExportExcel = reportList.getView().getPageCache().get("DirectExportExcel");
        if (StringUtils.isNotEmpty(directExportExcel) && !StringUtils.equals(directExportExcel, "exportreport")) {
            pageId = pageId + "_noQueryExport";
        }
        // A missing task parameter or query plugin returns null, which makes the caller fall back
        // to cached rows.
        ReportTaskParam param = reportList.getReportCache().getReportTaskParam(pageId, reportList.getKey());
        if (param == null) {
            return null;
        }
        IReportListDataPlugin reportPlugin = param.initQueryPlugin();
        if (reportPlugin == null) {
            return null;
        }

        ReportQueryParam queryParam;
        Object selectedObj;
        try {
            // The unwrapped host object is the instance whose fields getQueryParam and
            // getSelectObject act on, so a proxied plugin still receives them.
            AbstractReportListDataPlugin hostObject = getHostObject(reportPlugin);

            queryParam = reportList.getQueryParam(pageId, hostObject);

            selectedObj = getSelectObject(pageId, param, hostObject);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new KDException(String.format(
                    ResManager.loadKDString("%1$s\u7c7b\u4e0d\u5b58\u5728\u5c5e\u6027%2$s\u6216%3$s", "ReportList_6", "bos-form-core", new Object[0]),
                    "AbstractReportListDataPlugin", "queryParam", "selectedObj"));
        }
        try {
            // export is tried first. A non-null dataset is wrapped as a single result on sheet
            // "sheet1". Otherwise the result of exportWithSheet is returned as is, and that may
            // hold several sheets or be null.
            DataSet export = reportPlugin.export(queryParam, selectedObj);
            if (export != null) {
                return new ArrayList<ReportExportDataResult>() {
                    {
                        add(new ReportExportDataResult("sheet1", export));
                    }
                };
            }
            return reportPlugin.exportWithSheet(queryParam, selectedObj);
        } catch (KDBizException e) {
            throw new KDBizException(e, BosErrorCode.reportQueryError,
                    new Object[]{ResManager.loadKDString("\u62a5\u8868\u67e5\u8be2\u9519\u8bef\uff1a{0}\u3002", "ReportList_4", "bos-form-core",
                            new Object[]{e.getMessage()})});
        } catch (Throwable e) {
            throw new KDException(e, BosErrorCode.reportQueryError,
                    new Object[]{ResManager.loadKDString("\u62a5\u8868\u67e5\u8be2\u9519\u8bef\uff1a{0}\u3002", "ReportList_4", "bos-form-core",
                            new Object[]{e.getMessage()})});
        }
    }

    /**
     * A Proxy is unwrapped through HostObjectUtil, and any other plugin is cast directly. Either
     * cast throws ClassCastException if the instance is not an AbstractReportListDataPlugin.
     */
    private AbstractReportListDataPlugin getHostObject(IReportListDataPlugin reportPlugin) {
        if (!(reportPlugin instanceof Proxy)) {
            return (AbstractReportListDataPlugin) reportPlugin;
        }

        return (AbstractReportListDataPlugin) HostObjectUtil.getHostObject(reportPlugin);
    }

    /**
     * Reads the extra query parameter from the report cache and writes it into the plugin's
     * private selectedObj field, so the plugin's export sees it. A null value leaves the field
     * untouched, and the same value is returned for the export call.
     */
    private Object getSelectObject(String pageId, ReportTaskParam param, AbstractReportListDataPlugin reportPlugin)
            throws NoSuchFieldException, IllegalAccessException {
        Field selectedObjField = AbstractReportListDataPlugin.class.getDeclaredField("selectedObj");
        selectedObjField.setAccessible(true);
        Object selectedObj = reportList.getReportCache().getOtherQueryParam(param, pageId);
        if (selectedObj != null) {
            selectedObjField.set(reportPlugin, selectedObj);
        }
        return selectedObj;
    }

    /**
     * 分批次导出excel，没有导出数据时从缓存获取要导出的数据。
     *
     * @param listModel 报表的model对象
     * @return 导出文件的地址
     */
    private String splitExcelExport(AbstractReportListModel listModel, List<ReportExportDataResult> exportData) {
        // Runs before any column or batch work, because largeDataExportExcelPerBatch later reads
        // exportInitializeEvent's merge rules.
        exportInitialize();
        // Collects field key to hidden flag from the user grid configuration. It is filled by
        // getExportColumn and handed to each batch's exporter.
        Map<String, Boolean> map = new HashMap<>();

        List<AbstractReportColumn> exportColumns = new ArrayList<>();
        List<AbstractReportColumn> columns = reportListProxy.getColumnList(listModel);
        // cols is built before getExportColumn runs, and getExportColumn may remove columns from
        // this same list by initial visibility and set their formats. cols therefore reflects the
        // list as it was before that removal.
        List<ReportColumn> cols = reportListProxy.getReportColumnList(columns, true);
        getExportColumn(columns, exportColumns, map);

        // Rows per output file come from the system property, or from the constant when the
        // property is missing. A value of zero or less breaks out of the loop below before any
        // file is written.
        int maxExcelRows = getExportFileBatchSize();
        int maxExportSize = this.getMaxExportSize(null);
        int exportRowCount = 0, startIndex = 0, batchCount = 0;
        List<String> urls = new ArrayList<>(10);

        String title = reportList.getView().getFormShowParameter().getFormConfig().getCaption().getLocaleValue();
        String fileName = getFilename(title);
        if (CollectionUtils.isEmpty(exportData)) {
            // 表格：getRowData来源是缓存
            this.exportDataProvider = new ExportDataFromCache(listModel);
        } else {
            // Only the dataset path gets the sequence column, inserted at index 0 of the report
            // list's columns. Each call inserts another column, so it must run once per export.
            this.addSeqColumn(reportList.getColumns());
            List<ReportColumn> reportColumnList;
            // The column list from the task result is preferred. The fallback builds one from the
            // report list's columns, which now include the sequence column.
            if (listModel.getReportTaskResult() == null || listModel.getReportTaskResult().getReportColumnList() == null) {
                reportColumnList = this.reportListProxy.getReportColumnList(reportList.getColumns(), true);
            } else {
                reportColumnList = listModel.getReportTaskResult().getReportColumnList();
            }
            // 表格：getRowData来源是dataset
            if (exportData.size() == 1) {
                this.exportDataProvider = new ExportDataFromDataSet(exportData.get(0).getDataSet(),
                        exportData.get(0).getSheetName(), reportList.getView().getModel().getDataEntityType(),
                        reportColumnList, listModel.getPageId(), listModel.getCtrlId(), reportList);
            } else {
                this.exportDataProvider = new ExportDataFromDataSetWithSheet(exportData,
                        reportList.getView().getModel().getDataEntityType(), reportColumnList, listModel.getPageId(),
                        listModel.getCtrlId(), reportList);
            }
        }

        // 导出数据进行分批次处理
        while (!getExportDataProvider(listModel).isLast(startIndex)) {
            // Each pass writes one file, and startIndex advances by the full batch size whatever
            // the batch wrote. Example: batch size 50000 and 120000 rows gives start indexes 0,
            // 50000 and 100000, and files named fileName, fileName_1 and fileName_2.
            try {
                String fileNameBatch = fileName;
                if (batchCount > 0) {
                    fileNameBatch = fileName + "_" + batchCount;
                }
                // Cached progress is set to 5 at the start of every batch and overwritten below
                // once the batch succeeds.
                reportList.getReportCache().setProgress(listModel.getPageId(), 5);
                if (maxExcelRows <= 0) {
                    break;
                }
                // 正在停止导出，直接返回
                if (ExportManager.isStopExport(reportList.getView().getPageId(),
                        reportList.getModel().getDataEntityType().getName())) {
                    return "";
                }
                ThreeTuple<Boolean, String, Integer> r = largeDataExportExcelPerBatch(listModel, null, columns, cols,
                        exportColumns, map, startIndex, maxExcelRows, exportRowCount, fileNameBatch);
                // item1 is success, item2 is the file URL (blank when the batch wrote no rows) and
                // item3 is the row count. A failure with a message throws. A failure without one,
                // such as the all-columns-hidden case whose error is already shown, returns an
                // empty string.
                if (r.item1) {
                    if (StringUtils.isNotBlank(r.item2)) {
                        urls.add(r.item2);
                    }
                    int lastRowCountExport = r.item3;
                    exportRowCount += lastRowCountExport;
                    startIndex += maxExcelRows;
                    // 导出总进度入缓存
                    int total = getExportDataProvider(listModel).getRowCount();
                    if (total > 0) {
                        // Example: 30000 of 120000 rows gives 25. The value is held at 99 when it
                        // would exceed 100 and when the provider reports the last row, so 100 is
                        // never written here.
                        int progress = exportRowCount * 100 / total;
                        if (progress > 100) {
                            progress = 99;
                        }
                        if (getExportDataProvider(listModel).isLast(startIndex)) {
                            progress = 99;
                        }
                        reportList.getReportCache().setProgress(listModel.getPageId(), progress);
                    }
                    batchCount++;
                } else if (StringUtils.isNotBlank(r.item2)) {
                    throw new KDException(r.item2);
                } else {
                    return "";
                }
            } catch (KDBizException e) {
                // KDBizException passes through as is. Anything else is logged and wrapped as a
                // system error, including the KDException thrown just above for a failed batch.
                throw e;
            } catch (Exception e) {
                log.error(e);
                throw new KDException(e, BosErrorCode.systemError, new Object[]{});
            }
        }

        // Zero rows across all batches shows the same tip as an empty query and returns an empty
        // string, even if files with no rows were attempted.
        if (exportRowCount == 0) {
            reportList.getView().showTipNotification(
                    ResManager.loadKDString("\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u5148\u8fdb\u884c\u67e5\u8be2\u518d\u5c1d\u8bd5\u5bfc\u51fa\u3002", "ReportList_0", "bos-form-core", new Object[0]));
            return "";
        }
        // When the provider hit the export limit, a SHOW_MESSAGE ReportException is stored in the
        // report cache for the page. The files already written are still saved and returned.
        boolean exceededExportLimit = getExportDataProvider(listModel).isExceededExportLimit();
        if (exceededExportLimit) {
            log.info("\u83b7\u53d6\u6570\u636e\u8d85\u8fc7\u9650\u5236\u884c\u6570\uff0climitCount={}", maxExportSize);
            reportList.getReportCache()
                    .setException(reportList.getView().getPageId(), new ReportException(
                            ReportException.ShowType.SHOW_MESSAGE,
                            String.format(ResManager.loadKDString(
                                            "\u672c\u6b21\u5bfc\u51fa\u8d85\u884c\u6570\u4e0a\u9650\uff08%1$s\u4e07\u884c\uff09\uff0c\r\n%2$s\u4e07\u884c\u5185\u6570\u636e\u5bfc\u51fa\u6210\u529f\uff0c\u8d85\u51fa\u90e8\u5206\u672a\u5bfc\u51fa\u3002",
                                            "DataExcelExport_0", "bos-form-core", new Object[0]),
                                    Integer.valueOf(maxExportLimit),
                                    Integer.valueOf(maxExportLimit))));
        }
        // All batch URLs are passed together with the base file name and the provider's storage
        // choice.
        return saveExportFileAsUrl(fileName, urls, getExportDataProvider(listModel).isWriteFileByRedis());
    }

    /**
     * Builds a frozen integer column keyed "fseq" with a localized caption and puts it first in
     * the given list.
     */
    private void addSeqColumn(List<AbstractReportColumn> columns) {
        // 序号列字段
        ReportColumn seqCol = new ReportColumn();
        seqCol.setCaption(new LocaleString(ResManager.loadKDString("\u5e8f\u53f7", "NormalExcelExport_1",
                "bos-form-core", new Object[0])));
        seqCol.setFieldKey("fseq");
        seqCol.setFreeze(true);
        seqCol.setFieldType("integer");
        columns.add(0, seqCol);
    }

    /**
     * 表格分批次导出
     **/
    @SdkInternal
    protected ThreeTuple<Boolean, String, Integer> largeDataExportExcelPerBatch(AbstractReportListModel listModel,
                                                                                ReportBatchQueryInfo byBatchInfo,
                                                                                List<AbstractReportColumn> columns,
                                                                                List<ReportColumn> cols,
                                                                                List<AbstractReportColumn> exportColumns,
                                                                                Map<String, Boolean> map, int startIndex,
                                                                                int excelMaxrow, int exportedRowCount,
                                                                                String fileName) {
        SXSSFWorkbook wb = null;
        try {
            int rowCount = 0;
            // A new exporter is created by reflection for every batch from the class name the
            // report list supplies. The class needs a public no-argument constructor and must
            // implement IExporter, and any failure ends up as a system error below.
            IExporter<AbstractReportColumn> exporter = (IExporter<AbstractReportColumn>) Class
                    .forName(reportList.getExcelExporter()).newInstance();
            // A window of -1 turns off automatic row flushing, so rows stay in memory until
            // sheet.flushRows is called after each chunk.
            wb = new SXSSFWorkbook(-1);
            // POI's temp file strategy is a static, JVM-wide setting. It is replaced on every
            // batch with one that creates temp files through File.createTempFile in the default
            // temp directory.
            TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy() {
                public File createTempFile(String prefix, String suffix) throws IOException {
                    return File.createTempFile(prefix, suffix);
                }
            });
            exporter.setWb(wb);
            exporter.setMap(map);
            exporter.setSearchCondition(reportList.getView().getPageCache().get("searchCondition"));
            boolean isFlexFieldSplit = false;
            List<AbstractReportColumn> flexSplitColumns = new ArrayList<>();
            // fileMaxrow keeps the per-file budget because excelMaxrow is reused as the budget of
            // the current sheet.
            final int fileMaxrow = excelMaxrow;
            // The first pass (no sheet yet) runs without calling moveToNextSheet; later passes
            // need both rows left in the file budget and another sheet from the provider.
            while (wb.getNumberOfSheets() == 0 || rowCount < fileMaxrow && getExportDataProvider(listModel).moveToNextSheet()) {
                // Example: a budget of 50000 with 32000 rows already on earlier sheets leaves
                // 18000 for this sheet.
                excelMaxrow = fileMaxrow - rowCount; // 重新计算当前Sheet页可导出的记录
                int size = 10000;
                // times is the ceiling of budget over chunk size. Example: 18000 gives times 2
                // with a remainder, so the last chunk reads 8000 rows. A budget of 0 gives times
                // 0, so no chunk is read.
                int times = excelMaxrow / size;
                boolean hasMod = false;
                if (excelMaxrow % size != 0) {
                    times++;
                    hasMod = true;
                }
                SXSSFSheet sheet = wb.createSheet(getExportDataProvider(listModel).getSheetName());
                exporter.setCaption(reportList.getView().getFormShowParameter().getFormConfig().getCaption()
                        .getLocaleValue());

                exporter.setSize(size);
                exporter.setSheetName(getExportDataProvider(listModel).getSheetName());
                // The merge rules come from exportInitializeEvent, which is why exportInitialize
                // must run before batching.
                exporter.setMergeColumnRules(exportInitializeEvent.getMergeColumnRules());
                for (int i = 0; i < times; i++) {
                    exporter.setLoopTimes(i);
                    int rowSize = size;
                    if ((i == times - 1) && hasMod) {
                        rowSize = excelMaxrow - i * size;
                    }
                    // Rows are read from startIndex plus the offset of this chunk. startIndex is
                    // the batch's start index passed in from splitExcelExport.
                    DynamicObjectCollection data = getExportDataProvider(listModel)
                            .getRowData(startIndex + i * size, rowSize);
                    // An empty or null chunk ends this sheet after flushing what was written.
                    if (data == null || data.size() == 0) {
                        sheet.flushRows();
                        break;
                    }
                    // The number format provider is built for each chunk from its rows and the
                    // report column list, then used both by the model's preprocessing and by the
                    // exporter.
                    NumberFormatProvider numberFormatProvider = ReportColumn.initNumberFormatProvider(data, cols);
                    listModel.preProcessExportData(exportColumns, data, numberFormatProvider);

                    // 插件中对单元格样式的设置
                    List<RowCellStyle> rowCellStyles = new ArrayList<>();
                    // The style list is handed to the report plugin proxy so that plugins can add
                    // row and cell styles for this chunk before it is written.
                    FormViewPluginProxy pluginProxy = listModel.getView()
                            .getService(FormViewPluginProxy.class);
                    if (pluginProxy instanceof ReportViewPluginProxy) {
                        ((ReportViewPluginProxy) pluginProxy).setRowStyles(rowCellStyles);
                    }

                    // Flex columns are split once per file, on a deep copy made by Java
                    // serialization, so splitting does not change exportColumns, which later
                    // batches reuse. The list and every column in it must be serializable.
                    if (!isFlexFieldSplit) {
                        flexSplitColumns = SerializationUtils.deserialize(SerializationUtils.serialize(
                                (Serializable) exportColumns));
                        reportList.getFlexColumnSplitService().splitFlextColumn(flexSplitColumns);
                        exporter.setReportList(reportList);
                        isFlexFieldSplit = true;
                    }
                    exporter.export(flexSplitColumns, data, numberFormatProvider, rowCellStyles);
                    // rowCount sums rows over all sheets of this file and is what decides the
                    // remaining budget and whether a file is written.
                    rowCount += data.size();
                    sheet.flushRows();
                    IReportView reportView = (IReportView) reportList.getView();
                    // The progress shown on the view is rows exported by earlier files plus the
                    // full chunks before this one.
                    reportView.setProgress(exportedRowCount + i * size);
                    // 1.一批次导出完成后，要对sheet页上的单元格进行资源释放，防止oom；2.如果需要导出的数据小于默认的10000行，提前结束本次循环
                    if (data.size() < size) {
                        break;
                    }
                }
                // endExport runs once per sheet with the number of planned chunks, even when the
                // loop broke early.
                endExport(exporter, times);
            }

            String url = "";
            // A file is written only when rows were exported. Otherwise success is still returned
            // with an empty URL.
            if (rowCount > 0) {
                // The provider chooses between writing through writeFile and storing an .xlsx at
                // the attachment file service path.
                if (getExportDataProvider(listModel).isWriteFileByRedis()) {
                    url = writeFile(wb, fileName);
                } else {
                    String path = getExportFilePath(fileName + ".xlsx");
                    url = writeFile2AttachmentFileService(wb, fileName + ".xlsx", path);
                }
            }
            return new ThreeTuple(true, url, rowCount);
        } catch (KDException e) {
            // 全部列隐藏
            if (e.getErrorCode().equals(BosErrorCode.reportHeadEmpty)) {
                String sError = ResManager.loadKDString("\u62a5\u8868\u5b57\u6bb5\u5168\u90e8\u9690\u85cf\u65f6\uff0c\u65e0\u6cd5\u5bfc\u51fa\u3002", "ReportList_2", "bos-form-core",
                        new Object[0]);
                reportList.getView().showErrorNotification(sError);
                return new ThreeTuple(false, null, 0);
            }
            // Any other KDException shows the NormalExcelExport_0 message and is rethrown as a
            // system error carrying the original message.
            reportList.getView().showErrorNotification(ResManager.loadKDString("\u68c0\u6d4b\u5230\u5355\u5143\u683c\u5b57\u7b26\u8d85\u51faExcel\u9650\u5236\uff0c\u5bfc\u51fa\u5931\u8d25\u3002",
                    "NormalExcelExport_0", "bos-form-core", new Object[0]));
            throw new KDException(e, BosErrorCode.systemError, new Object[]{e.getMessage()});
        } catch (Exception e) {
            // Non-KD exceptions, including reflection and I/O failures, become a system error with
            // no message arguments.
            throw new KDException(e, BosErrorCode.systemError, new Object[]{});
        } finally {
            // dispose() releases the temp files behind the streamed sheets.
            if (wb != null) {
                wb.dispose();
            }
        }
    }

    /**
     * Integer.getInteger falls back to the constant when the property is missing or not a valid
     * int.
     */
    private static int getExportFileBatchSize() {
        return Integer.getInteger("bos.reportList.exportFileBatchSize", ReportExportConstants.EXPORT_FILE_BATCH_SIZE);
    }

    /**
     * 获取导出列
     */
    private void getExportColumn(List<AbstractReportColumn> columns, List<AbstractReportColumn> exportColumns,
                                 Map<String, Boolean> map) {
        FormatObject format = reportListProxy.getFormat();
        List<AbstractReportColumn> originColumns = new ArrayList<>();
        // 拿到原始列信息
        Map<String, AbstractReportColumn> originColumnMap = new HashMap<>();
        // 获取用户自定义配置的列信息
        List<GridConfigurationRow> configRows = reportListProxy.getUserGridConfigRows();
        // Initial field visibility is applied only when the user has no saved grid configuration,
        // and it removes columns from the caller's list.
        if (CollectionUtils.isEmpty(configRows)) {
            Map<String, String> initFieldMap = new HashMap<>();
            List<Map<String, String>> initFieldList = reportList.getInitField();
            if (!CollectionUtils.isEmpty(initFieldList)) {
                initFieldMap = this.initFieldListToMap(initFieldList);
            }
            if (!CollectionUtils.isEmpty(initFieldMap)) {
                this.removeByInitField(columns, initFieldMap);
            }
        }
        // Operation columns are dropped at the top level and among a group's direct children.
        // Nested groups get the user format through recursion. Columns with a blank key stay in
        // originColumns but are never matched to configuration rows.
        for (AbstractReportColumn abstractReportColumn : columns) {
            // 去除操作列（树形表格，分组表格才有）
            if (abstractReportColumn instanceof ReportOperationColumn) {
                continue;
            }
            String fieldKey = null;
            if (abstractReportColumn instanceof ReportColumnGroup) {
                fieldKey = ((ReportColumnGroup) abstractReportColumn).getFieldKey();
                List<AbstractReportColumn> childrens = ((ReportColumnGroup) abstractReportColumn).getChildren();
                for (AbstractReportColumn child : childrens) {
                    if (child instanceof ReportOperationColumn) {
                        continue;
                    }
                    if (child instanceof ReportColumnGroup) {
                        this.recurGroupColumnUserFormat((ReportColumnGroup) child, format);
                    } else {
                        child.setUserFormat(format);
                    }
                }
            } else {
                if (abstractReportColumn instanceof ReportColumn) {
                    fieldKey = ((ReportColumn) abstractReportColumn).getFieldKey();
                }
                abstractReportColumn.setUserFormat(format);
            }
            if (!StringUtils.isBlank(fieldKey)) {
                originColumnMap.put(fieldKey, abstractReportColumn);
            }
            originColumns.add(abstractReportColumn);
        }
        Map<String, AbstractReportColumn> allColumnMap = new HashMap<>();
        Map<String, AbstractReportColumn> parentColumnMap = new HashMap<>();
        // 深度遍历
        this.allColumnMap(originColumnMap, allColumnMap, parentColumnMap);
        if (configRows != null && !configRows.isEmpty()) {
            Iterator<GridConfigurationRow> configRowsIterator = configRows.iterator();
            while (configRowsIterator.hasNext()) {
                GridConfigurationRow row = configRowsIterator.next();
                // The hidden flag is recorded for every configuration row before any pruning, so
                // the exporter sees it even for rows removed below.
                map.put(row.getFieldKey(), row.isHide());
                if (!row.isHide()) {
                    if (!CollectionUtils.isEmpty(row.getChildren())) {
                        AbstractReportColumn abstractReportColumn = originColumnMap.get(row.getFieldKey());
                        if (abstractReportColumn instanceof ReportColumnGroup) {
                            ReportColumnGroup reportColumnGroup = (ReportColumnGroup) abstractReportColumn;
                            if (CollectionUtils.isEmpty(reportColumnGroup.getChildren())) {
                                continue;
                            }
                            // 如果当前组头未隐藏，且组的所有子列都被隐藏了，直接在原始列中去除该组头
                            if (!row.isHide() && this.isAllHide(row.getChildren(), allColumnMap)) {
                                configRowsIterator.remove();
                                originColumns.remove(originColumnMap.get(row.getFieldKey()));
                                continue;
                            } else {
                                // Otherwise hidden children at any depth are removed from their
                                // parent groups in place.
                                this.dealMulGroup(row, allColumnMap, parentColumnMap);
                            }
                        } else if (null != abstractReportColumn && abstractReportColumn instanceof FlexReportColumn) {
                            // For a flex column, hidden children are removed from the
                            // configuration row. If none are left, the column is dropped entirely.
                            List<GridConfigurationRow> configurationRowList = row.getChildren();
                            Iterator iterator = configurationRowList.iterator();
                            while (iterator.hasNext()) {
                                GridConfigurationRow configurationRow = (GridConfigurationRow) iterator.next();
                                if (configurationRow.isHide()) {
                                    iterator.remove();
                                }
                            }
                            if (row.getChildren().size() == 0) {
                                configRowsIterator.remove();
                                originColumns.remove(originColumnMap.get(row.getFieldKey()));
                                continue;
                            }
                        }
                    }
                } else {// 当最外层组头隐藏+子列未隐藏时，等同于全部隐藏！
                    // A hidden top-level row is removed from the configuration list. The matching
                    // below still runs for it, and its hidden flag stays in map for the exporter.
                    configRowsIterator.remove();
                }
                AbstractReportColumn column = null;
                // Matching is done by key after mapping through the report list's merge map.
                // Example: a column keyed "a" with merge entry a to "b" is matched by a
                // configuration row keyed "b".
                for (Map.Entry<String, AbstractReportColumn> columnEntry : originColumnMap.entrySet()) {
                    // 兼容合并简单汇总列配置的fieldKey
                    Object fieldKey = this.reportList.getMergeMap().get(columnEntry.getKey()) == null
                            ? columnEntry.getKey()
                            : this.reportList.getMergeMap().get(columnEntry.getKey());
                    if (Objects.equals(fieldKey, row.getFieldKey())) {
                        column = columnEntry.getValue();
                        break;
                    }
                }
                // A matched column moves from originColumns to exportColumns, which gives it
                // configuration order. Rows with no matching column add nothing.
                if (column != null) {
                    exportColumns.add(column);
                    originColumns.remove(column);
                }
            }
        }
        // Columns not named by any configuration row follow in their original order, and then
        // unreadable fields are removed and plugins may reset the list.
        exportColumns.addAll(originColumns);
        // 去除没有读权限的字段
        removeColumnNoReadFields(exportColumns);
        // 支持自定义判断可见列
        FormViewPluginProxy pluginProxy = this.reportList.getView()
                .getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy) pluginProxy).fireResetColumns(exportColumns);
        }
    }

    /**
     * Maps "fieldkey" to "isvisible" for each entry. Later entries with the same key overwrite
     * earlier ones.
     */
    private Map<String, String> initFieldListToMap(List<Map<String, String>> initFieldList) {
        Map<String, String> resMap = new HashMap<>(initFieldList.size());
        for (Map<String, String> map : initFieldList) {
            resMap.put(map.get("fieldkey"), map.get("isvisible"));
        }
        return resMap;
    }

    /**
     * Recurses into groups and removes only plain report columns. Groups themselves are never
     * removed here, even when they end up empty.
     */
    private void removeByInitField(List<AbstractReportColumn> columns, Map<String, String> initFieldMap) {
        Iterator<AbstractReportColumn> iterator = columns.iterator();
        while (iterator.hasNext()) {
            AbstractReportColumn column = iterator.next();
            if (column instanceof ReportColumnGroup) {
                this.removeByInitField(((ReportColumnGroup) column).getChildren(), initFieldMap);
                continue;
            }
            if (column instanceof ReportColumn) {
                String fieldKey = ((ReportColumn) column).getFieldKey();
                if (initFieldMap.containsKey(fieldKey)) {
                    // Only "true", ignoring case, keeps a listed column. A null or any other value
                    // removes it, and columns not listed are kept.
                    if (!Boolean.parseBoolean(initFieldMap.get(fieldKey))) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * A key missing from allColumnMap counts as hidden. A visible nested group counts as visible
     * when any of its children is visible.
     */
    private boolean isAllHide(List<GridConfigurationRow> gridConfigurationRowList,
                              Map<String, AbstractReportColumn> allColumnMap) {
        // An empty list counts as all hidden. Example: children b (hidden) and c (visible report
        // column) return false as soon as c is reached.
        for (GridConfigurationRow row : gridConfigurationRowList) {
            AbstractReportColumn abstractReportColumn = allColumnMap.get(row.getFieldKey());
            if (abstractReportColumn instanceof ReportColumn && !row.isHide()) {
                return false;
            }
            if (abstractReportColumn instanceof ReportColumnGroup && !row.isHide()
                    && !this.isAllHide(row.getChildren(), allColumnMap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks configuration children at every depth. The map passed in is the flattened
     * allColumnMap, so nested keys resolve.
     */
    private void dealMulGroup(GridConfigurationRow gridConfigurationRow,
                              Map<String, AbstractReportColumn> originColumnMap,
                              Map<String, AbstractReportColumn> parentColumnMap) {
        Iterator<GridConfigurationRow> iterator = gridConfigurationRow.getChildren().iterator();
        while (iterator.hasNext()) {
            GridConfigurationRow row = iterator.next();
            // A hidden leaf row is removed from its parent group, whether it names a group header
            // or a plain column.
            if (row.getChildren().size() == 0 && row.isHide()) {
                AbstractReportColumn abstractReportColumn = originColumnMap.get(row.getFieldKey());
                if (abstractReportColumn instanceof ReportColumnGroup) {// 组头隐藏
                    this.removeGroupChild(parentColumnMap, abstractReportColumn, row);
                } else if (abstractReportColumn instanceof ReportColumn) {// 附属字段隐藏
                    this.removeGroupChild(parentColumnMap, abstractReportColumn, row);
                }
            } else {
                // A hidden row with children is removed through the current group's column. Every
                // row with children is then visited in turn, hidden or not.
                if (row.getChildren().size() > 0) {
                    if (row.isHide()) {
                        AbstractReportColumn abstractReportColumn = originColumnMap
                                .get(gridConfigurationRow.getFieldKey());
                        if (abstractReportColumn instanceof ReportColumnGroup) {
                            this.removeGroupChild(parentColumnMap, abstractReportColumn, row);
                        } else if (abstractReportColumn instanceof ReportColumn) {
                            this.removeGroupChild(parentColumnMap, abstractReportColumn, row);
                        }
                    }
                    this.dealMulGroup(row, originColumnMap, parentColumnMap);
                }
            }
        }
    }

    /**
     * Removes, from a parent group, the children whose key equals the row's key. The parent is
     * looked up by the column's own key for a plain column and by the row's key for a group. No
     * recorded parent means nothing is removed.
     */
    private void removeGroupChild(Map<String, AbstractReportColumn> parentColumnMap,
                                  AbstractReportColumn abstractReportColumn, GridConfigurationRow row) {
        String fieldKey = "";
        if (abstractReportColumn instanceof ReportColumn) {
            fieldKey = ((ReportColumn) abstractReportColumn).getFieldKey();
        } else if (abstractReportColumn instanceof ReportColumnGroup) {
            fieldKey = row.getFieldKey();
        }
        ReportColumnGroup reportColumnGroup = (ReportColumnGroup) parentColumnMap.get(fieldKey);
        if (reportColumnGroup == null) {
            return;
        }
        List<AbstractReportColumn> columnList = reportColumnGroup.getChildren();
        Iterator<AbstractReportColumn> iterator = columnList.iterator();
        while (iterator.hasNext()) {
            AbstractReportColumn child = iterator.next();
            if (child instanceof ReportColumn) {
                if (((ReportColumn) child).getFieldKey().equals(row.getFieldKey())) {
                    iterator.remove();
                }
            } else if (child instanceof ReportColumnGroup) {
                if (((ReportColumnGroup) child).getFieldKey().equals(row.getFieldKey())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Recursively copies each column into map by key and, for each group, records its direct
     * children's keys against that group in parentColumnMap. When keys repeat, the last visited
     * entry wins, and HashMap iteration order decides which one that is.
     */
    private void allColumnMap(Map<String, AbstractReportColumn> originColumnMap,
                              Map<String, AbstractReportColumn> map,
                              Map<String, AbstractReportColumn> parentColumnMap) {
        for (Map.Entry<String, AbstractReportColumn> entry : originColumnMap.entrySet()) {
            if (entry.getValue() instanceof ReportColumn) {
                map.put(entry.getKey(), entry.getValue());
            } else if (entry.getValue() instanceof ReportColumnGroup) {
                map.put(entry.getKey(), entry.getValue());
                Map<String, AbstractReportColumn> groupMap = new HashMap<>();
                for (AbstractReportColumn column : ((ReportColumnGroup) entry.getValue()).getChildren()) {
                    if (column instanceof ReportColumn) {
                        groupMap.put(((ReportColumn) column).getFieldKey(), column);
                        parentColumnMap.put(((ReportColumn) column).getFieldKey(), entry.getValue());
                    } else if (column instanceof ReportColumnGroup) {
                        groupMap.put(((ReportColumnGroup) column).getFieldKey(), column);
                        parentColumnMap.put(((ReportColumnGroup) column).getFieldKey(), entry.getValue());
                    }
                }
                this.allColumnMap(groupMap, map, parentColumnMap);
            }
        }
    }
}
