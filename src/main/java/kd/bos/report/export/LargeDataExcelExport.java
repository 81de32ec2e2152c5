/*
 * Exports a report's rows to one or more .xlsx files in batches and returns a URL for the saved
 * result. largeDataExportExcel first builds the export column list: it filters columns by the
 * report's init fields when the user has no grid configuration, applies the user format, orders
 * and prunes columns by the user's grid configuration rows, and drops fields without read
 * permission. It then calls largeDataExportExcelPerBatch repeatedly, each call writing up to the
 * per-sheet row limit from startIndex into a fresh streaming workbook. It collects each batch's
 * URL until a total cap is reached or every loaded row is written, then saves them together.
 */
package kd.bos.report.export;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FlexReportColumn;
import kd.bos.entity.report.ReportBatchQueryInfo;
import kd.bos.entity.report.ReportByBatchTaskResult;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportException;
import kd.bos.entity.report.ReportResultLimit;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.export.IExporter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.ReportOperationColumn;
import kd.sdk.annotation.SdkInternal;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Works on fields from AbstractReportExport such as reportList, reportListProxy,
 * exportDataProvider and log, which are set or read across both export methods.
 */
public class LargeDataExcelExport extends AbstractReportExport {


	public LargeDataExcelExport(ReportList reportList) {
		this.reportList = reportList;
	}

	@SdkInternal
	public String largeDataExportExcel() {
		exportInitialize();
		AbstractReportListModel listModel = reportList.getAbstractReportModel();
		List<AbstractReportColumn> originColumns = new ArrayList<>();
		ReportByBatchTaskResult reportTaskResult = (ReportByBatchTaskResult) listModel.getReportTaskResult();

		// The init-field filter below removes entries from this same list, and the list is also
		// passed to every batch.
		List<AbstractReportColumn> columns = getReportListProxy().getColumnList(listModel);
		// Leaf columns used in each chunk to build the NumberFormatProvider.
		List<ReportColumn> cols = reportListProxy.getReportColumnList(columns, true);
		List<AbstractReportColumn> exportColumns = new ArrayList<>();
		Map<String, AbstractReportColumn> originColumnMap = new LinkedHashMap<>();
		FormatObject format = reportListProxy.getFormat();
		List<GridConfigurationRow> configRows = reportListProxy.getUserGridConfigRows(); // 读取用户自定义列配置
		
		// The init-field filter applies only when the user has no grid configuration rows, whether
		// the list is null or empty.
		if (CollectionUtils.isEmpty(configRows)) {
			// 无快捷方案报表根据初始化字段过滤导出字段
			Map<String, String> initFieldMap = new HashMap<String, String>();
			List<Map<String, String>> initFieldList = reportList.getInitField();
			if (!CollectionUtils.isEmpty(initFieldList)) {
				initFieldMap = this.initFieldListToMap(initFieldList);
			}
			if (!CollectionUtils.isEmpty(initFieldMap)) {
				removeByInitField(columns, initFieldMap);
			}	
		}

		// Operation columns are never added to originColumns or originColumnMap, so nothing later
		// can export them. A group gets the format only on its descendants, through
		// recurGroupColumnUserFormat for nested groups. The LinkedHashMap keeps column order, so
		// the first-match lookup at the ordering step scans in display order, and a duplicate
		// field key keeps only the later column in the map while both stay in originColumns.
		for (AbstractReportColumn abstractReportColumn : columns) {
			if (abstractReportColumn instanceof ReportOperationColumn) {
				// 操作列不处理,不导出
				continue;
			} else if (abstractReportColumn instanceof ReportColumnGroup) {
				List<AbstractReportColumn> childrens = ((ReportColumnGroup) abstractReportColumn).getChildren();
				for (AbstractReportColumn child : childrens) {
					if (child instanceof ReportOperationColumn) {
						// 操作列不处理,不导出
						continue;
					} else if (child instanceof ReportColumnGroup) {
						recurGroupColumnUserFormat((ReportColumnGroup) child, format);
					} else {
						child.setUserFormat(format);
					}
				}
			} else {
				abstractReportColumn.setUserFormat(format);
			}
			if (abstractReportColumn instanceof ReportColumn) {
				String fieldKey = ((ReportColumn) abstractReportColumn).getFieldKey();
				originColumnMap.put(fieldKey, abstractReportColumn);
			} else if (abstractReportColumn instanceof ReportColumnGroup) {
				originColumnMap.put(((ReportColumnGroup) abstractReportColumn).getFieldKey(), abstractReportColumn);
			}
			originColumns.add(abstractReportColumn);
		}
		// 初始化各分组以下所有的字段信息
		Map<String, AbstractReportColumn> allColumnMap = new HashMap<>();
		// 初始化各字段的父节点信息
		Map<String, AbstractReportColumn> parentColumnMap = new HashMap<>();
		// Fills allColumnMap with every column and group at any depth by field key, and
		// parentColumnMap with each child's immediate enclosing group.
		allColumnMap(originColumnMap, allColumnMap, parentColumnMap);

		// Records the hide flag of every top-level configuration row; the map goes to the exporter
		// through setMap.
		Map<String, Boolean> map = new HashMap<>();
		Iterator<GridConfigurationRow> configRowsIterator;
		// Walks the rows in the user's configured order, so a matched column is appended to
		// exportColumns in that order; removals go through the iterator on the list returned by
		// the proxy.
		if (configRows != null && !configRows.isEmpty()) {
			for (configRowsIterator = configRows.iterator(); configRowsIterator.hasNext(); ) {
				// 根据前端传递的列集合，判断是否所有的子节点都是隐藏的，如果是，则将该列移除，不拼接到导出列中。
				GridConfigurationRow row = configRowsIterator.next();
				map.put(row.getFieldKey(), row.isHide());
				if (row.isHide()) { // 如果当前列不需要导出，则移除该列
					configRowsIterator.remove();
				} else if (CollectionUtils.isEmpty(row.getChildren())) { // 如果是单独列，并且需要导出，则直接跳转下一步，添加到需要导出的列中去。
				} else { // 当前节点为包含分组，并且可见时，则处理分组中的各列
					AbstractReportColumn abstractReportColumn = originColumnMap.get(row.getFieldKey());
					if (abstractReportColumn instanceof ReportColumnGroup) {// 如果为标准列分组，需要处理列分组和子列的隐藏显示
						ReportColumnGroup reportColumnGroup = (ReportColumnGroup) abstractReportColumn;
						// A group without children skips the ordering step, stays in
						// originColumns, and is appended with the remaining columns.
						if (CollectionUtils.isEmpty(reportColumnGroup.getChildren())) {
							continue;// 处理分组列没有子列的情况
						}
						// When every child is hidden, the group is removed from both the
						// configuration rows and originColumns, so it is left out entirely.
						if (!row.isHide() && isAllHide(row.getChildren(), allColumnMap)) {
							configRowsIterator.remove();
							originColumns.remove(originColumnMap.get(row.getFieldKey()));
							continue;
						}else{//处理多级分组的情况
							// Removes hidden children from the group objects themselves, which are
							// the same instances held in originColumns and later exported.
							dealMulGroup(row,allColumnMap,parentColumnMap);
						}
					} else if (abstractReportColumn instanceof FlexReportColumn) {// 如果为弹性域列分组，只需要处理子列隐藏显示
						List<GridConfigurationRow> configurationRowList = row.getChildren();
						Iterator<GridConfigurationRow> iterator = configurationRowList.iterator();
						while (iterator.hasNext()) {
							GridConfigurationRow configurationRow = iterator.next();
							if (configurationRow.isHide()) {
								iterator.remove();
							}
						}
						// 如果所有弹性域都隐藏了，则不拼接该列
						if (row.getChildren().size() == 0) {
							configRowsIterator.remove();
							originColumns.remove(originColumnMap.get(row.getFieldKey()));
							// 结束本次循环，查找下一列
							continue;
						}
					}
				}
				// 拼接列顺序
				AbstractReportColumn column = null;
				// A config key may match either the column's own key or its mergeMap alias; for
				// example, if mergeMap maps "a" to "b", a row keyed "b" selects the column stored
				// under "a".
				for (Entry<String, AbstractReportColumn> columnEntry : originColumnMap.entrySet()) {
					Object fieldKey = reportList.getMergeMap().get(columnEntry.getKey()) == null
							? columnEntry.getKey()
							: reportList.getMergeMap().get(columnEntry.getKey());
					if (Objects.equals(fieldKey, row.getFieldKey())) {
						column = columnEntry.getValue();
						break;
					}
				}
				if (column == null) {
					// 针对用户增加导出字段的情况
				} else {
					exportColumns.add(column);
					// Removing the column here keeps the later addAll from appending it a second
					// time.
					originColumns.remove(column);
				}
			}
		}
		// 拼接导出剩余列
		exportColumns.addAll(originColumns);
		// 过滤掉无读权限的字段
		removeColumnNoReadFields(exportColumns);

		// Total row cap across all batches; it ends the batch loop and is reported in the limit
		// log below.
		int maxExportSize = getMaxExportSize(null);
		ThreadCache.put("bos_report_limit_type", "largeDataExport");
		int exportRowCount = 0;
		boolean isLast = false;
		int startIndex = 0;
		int batchCount = 0;

		// One entry per batch that wrote at least one row.
		List<String> urls = new ArrayList(10);
		String title = reportList.getView().getFormShowParameter().getFormConfig().getCaption().getLocaleValue();
		String fileName = getFilename(title);
		exportDataProvider = new ExportDataFromCache(listModel);
		int lastRowCountExport;
		// startIndex moves forward by maxExcelRows per batch whatever the batch wrote, and
		// batchCount supplies the file-name suffix.
		while (!isLast) {
			try {
				// 判断导出是否已中止
				if (ExportManager.isStopExport(reportList.getView().getPageId(),
						reportList.getModel().getDataEntityType().getName())) {
					return "";
				}
				// File names run fileName, fileName_1, fileName_2 and so on.
				String fileNameBatch = fileName;
				if (batchCount > 0) {
					fileNameBatch = fileName + "_" + batchCount;
				}
				// Progress is reset to 5 at the start of every batch before the computed value
				// below replaces it.
				reportList.getReportCache().setProgress(listModel.getPageId(), 5);
				final ReportBatchQueryInfo byBatchInfo = reportListProxy.getByBatchInfo();
				int maxExcelRows = byBatchInfo.getMaxExcelRowCountPerSheet();
				// 导出当前批次
				ThreeTuple<Boolean, String, Integer> r = largeDataExportExcelPerBatch(listModel, byBatchInfo, columns,
						cols, exportColumns, map, startIndex, maxExcelRows, exportRowCount, fileNameBatch);

				// On failure a non-blank item2 is raised as an error, otherwise the batch already
				// showed a notification and returns null, so "" is returned.
				if (r.item1) {
					lastRowCountExport = r.item3;
					exportRowCount += lastRowCountExport;
					if (StringUtils.isNotBlank(r.item2)) {
						urls.add(r.item2);
					}

					// The row-count test counts only once every batch is loaded; for example, with
					// 250000 rows and 100000 rows per sheet, batches start at 0, 100000 and
					// 200000, and the third writes 50000, reaching 250000 and ending the loop.
					if (exportRowCount >= maxExportSize
							|| reportTaskResult.getBatchLoadInfo().isAllBatchLoaded()
									&& (startIndex + lastRowCountExport) >= reportTaskResult.getRowCount()) {
						isLast = true;
					}
					// 设置下一批摘取起始行
					startIndex += maxExcelRows;
					// For example, 30000 rows exported of an estimated 120000 gives 25; values
					// over 100, and the last batch, are pinned at 99, so this loop never reports
					// 100.
					final int total = reportTaskResult.getBatchLoadInfo().getEstimateTotalRowCount();
					if (total > 0) {
						int progress = exportRowCount * 100 / total;
						if (progress > 100) {
							progress = 99;
						}
						if (isLast) {
							progress = 99;
						}
						reportList.getReportCache().setProgress(listModel.getPageId(), progress);
					}
					batchCount++;
				} else {
					if (StringUtils.isNotBlank(r.item2)) {
						throw new KDException(r.item2);
					}
					return "";
				}
			} catch (KDBizException e) {
				throw e;
			} catch (Exception e) {
				isLast = true;
				log.error(e);
				throw new KDException(e, BosErrorCode.systemError);
			}
		}
		// Nothing was written, so a tip is shown and no file is saved.
		if (exportRowCount == 0) {
			reportList.getView().showTipNotification(
					ResManager.loadKDString(
							"\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u5148\u8fdb\u884c\u67e5\u8be2\u518d\u5c1d\u8bd5\u5bfc\u51fa\u3002",
							"ReportList_0", "bos-form-core", new Object[0]));
			return "";
		}

		// When either the data provider or the cached result limit reports an overrun, a message
		// exception is stored in the report cache for the page, but the rows already written are
		// still saved.
		ReportResultLimit resultLimit = listModel.getReportCache().getReportResultLimit(getPageId(listModel.getPageId()),
				listModel.getCtrlId());
		if (exportDataProvider.isExceededExportLimit() || resultLimit != null && resultLimit.isExceedLimitCount()) {
			log.info(
					"\u83b7\u53d6\u6570\u636e\u8d85\u8fc7\u9650\u5236\u884c\u6570\uff0climitCount={}",
					new Object[] { maxExportSize });
			reportList.getReportCache()
					.setException(
							reportList.getView().getPageId(),
							new ReportException(
									ReportException.ShowType.SHOW_MESSAGE,
									String.format(
											ResManager.loadKDString(
													"\u672c\u6b21\u5bfc\u51fa\u8d85\u884c\u6570\u4e0a\u9650\uff08%1$s\u4e07\u884c\uff09"
															+ "\uff0c\r\n%2$s\u4e07\u884c\u5185\u6570\u636e\u5bfc\u51fa\u6210\u529f\uff0c\u8d85\u51fa\u90e8\u5206\u672a\u5bfc\u51fa\u3002",
													"DataExcelExport_0", "bos-form-core", new Object[0]),
											new Object[] { maxExportLimit, maxExportLimit })));
		}
		// Combines the per-batch URLs into the returned result.
		return saveExportFileAsUrl(fileName, urls, false);
	}

	/**
	 * Maps each "fieldkey" value to its "isvisible" string; a duplicate key keeps the last entry.
	 */
	private Map<String, String> initFieldListToMap(List<Map<String, String>> initFieldList) {
		Map<String, String> resMap = new HashMap<>(initFieldList.size());
		for (Map<String, String> map : initFieldList) {
			resMap.put(map.get("fieldkey"), map.get("isvisible"));
		}
		return resMap;
	}

	/**
	 * Recurses into groups but never removes a group itself, even an emptied one. A leaf is
	 * removed only when its key is present and its value does not parse as true, so "false", "0"
	 * or a null value all remove it, while keys absent from the map are kept.
	 */
	private void removeByInitField(List<AbstractReportColumn> columns, Map<String, String> initFieldMap) {
		for (Iterator<AbstractReportColumn> iterator = columns.iterator(); iterator.hasNext();) {
			AbstractReportColumn column = iterator.next();
			if (column instanceof ReportColumnGroup) {
				removeByInitField(((ReportColumnGroup) column).getChildren(), initFieldMap);
			} else if (column instanceof ReportColumn) {
				String fieldKey = ((ReportColumn) column).getFieldKey();
				if (initFieldMap.containsKey(fieldKey) && !Boolean.parseBoolean(initFieldMap.get(fieldKey))) {
					iterator.remove();
				}
			}
		}
	}
	
	
	/**
	 * Returns true for an empty list and for children missing from allColumnMap. Visible child
	 * groups are checked recursively, and every sibling is checked.
	 */
	private boolean isAllHide(List<GridConfigurationRow> gridConfigurationRowList,
			Map<String, AbstractReportColumn> allColumnMap) {
		// Lookups use the flattened map, so keys at any depth resolve; a hidden group counts as
		// hidden without looking at its children.
		for (GridConfigurationRow row : gridConfigurationRowList) {
			AbstractReportColumn abstractReportColumn = allColumnMap.get(row.getFieldKey());
			if (abstractReportColumn instanceof ReportColumn && !row.isHide()) {
				return false;
			}
			if (abstractReportColumn instanceof ReportColumnGroup && !row.isHide()
					&& !isAllHide(row.getChildren(), allColumnMap)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Walks the configuration tree depth first, removing hidden entries from their parent groups
	 * through parentColumnMap. A hidden leaf row is removed by its own column. For a hidden row
	 * with children, the type check uses the enclosing row's column, and removeGroupChild then
	 * keys on the hidden row when that column is a group. Visible rows with children are descended
	 * into, and visible leaves are left alone.
	 */
	private void dealMulGroup(GridConfigurationRow gridConfigurationRow, Map<String, AbstractReportColumn> originColumnMap, Map<String, AbstractReportColumn> parentColumnMap){
		for(Iterator<GridConfigurationRow> iterator = gridConfigurationRow.getChildren().iterator(); iterator.hasNext();){
			GridConfigurationRow row = iterator.next();
			if(row.getChildren().size() == 0 && row.isHide()){
				AbstractReportColumn abstractReportColumn = originColumnMap.get(row.getFieldKey());
				if(abstractReportColumn instanceof ReportColumnGroup){
					removeGroupChild(parentColumnMap,abstractReportColumn,row);
				}else if (abstractReportColumn instanceof ReportColumn) {
					removeGroupChild(parentColumnMap,abstractReportColumn,row);
				}
			}else if(row.getChildren().size() > 0){
				if(row.isHide()){
					AbstractReportColumn abstractReportColumn = originColumnMap.get(gridConfigurationRow.getFieldKey());
					if(abstractReportColumn instanceof ReportColumnGroup){
						removeGroupChild(parentColumnMap,abstractReportColumn,row);
					}else if (abstractReportColumn instanceof ReportColumn) {
						removeGroupChild(parentColumnMap,abstractReportColumn,row);
					}
				}
				dealMulGroup(row,originColumnMap,parentColumnMap);
			}

		}

	}

	/**
	 * Finds the parent by the column's own key for a leaf and by the row's key for a group. It
	 * returns without change for top-level entries, which have no parent. Otherwise it removes
	 * every direct child whose key equals the row's key, changing the shared group instance.
	 */
	private  void removeGroupChild(Map<String, AbstractReportColumn> parentColumnMap,AbstractReportColumn abstractReportColumn,GridConfigurationRow row){
		String fieldKey  = "";
		if (abstractReportColumn instanceof ReportColumn) {
			fieldKey = ((ReportColumn)abstractReportColumn).getFieldKey();
		}else if(abstractReportColumn instanceof ReportColumnGroup){
			fieldKey = row.getFieldKey();
		}
		ReportColumnGroup reportColumnGroup = (ReportColumnGroup)parentColumnMap.get(fieldKey);
		if(reportColumnGroup == null) {
		    return;
        }
		List<AbstractReportColumn> columnList = reportColumnGroup.getChildren();
		for(Iterator<AbstractReportColumn> iterator = columnList.iterator(); iterator.hasNext();){
			AbstractReportColumn child = iterator.next();
			if(child instanceof ReportColumn){
				if(((ReportColumn) child).getFieldKey().equals(row.getFieldKey())){
					iterator.remove();
				}
			}else if(child instanceof ReportColumnGroup){
				if(((ReportColumnGroup) child).getFieldKey().equals(row.getFieldKey())){
					iterator.remove();
				}
			}
		}

	}

	/**
	 * Recurses through each group's direct children; a key repeated at different depths keeps the
	 * last column and parent written.
	 */
	private void allColumnMap(Map<String, AbstractReportColumn> originColumnMap,
			Map<String, AbstractReportColumn> map,Map<String,AbstractReportColumn> parentColumnMap) {
		for (Entry<String, AbstractReportColumn> entry : originColumnMap.entrySet()) {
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
						parentColumnMap.put(((ReportColumnGroup) column).getFieldKey(),entry.getValue());
					}
				}
				allColumnMap(groupMap, map,parentColumnMap);
			}
		}
	}

	/**
	 * 按Excel限定量拆分
	 * 
	 * @param listModel
	 * @param byBatchInfo
	 * @param columns
	 * @param excelMaxrow
	 *            最大Excel限行数，从1开始
	 * @param exportedRowCount
	 *            已导出的行数，各批次次总行数
	 * @param fileName
	 */
	@SdkInternal
	protected ThreeTuple<Boolean, String, Integer> largeDataExportExcelPerBatch(AbstractReportListModel listModel,
			ReportBatchQueryInfo byBatchInfo, List<AbstractReportColumn> columns, List<ReportColumn> cols,
			final List<AbstractReportColumn> exportColumns, Map<String, Boolean> map, int startIndex, int excelMaxrow,
			int exportedRowCount, String fileName) {
		// Declared outside the try so the finally block can dispose it on every path.
		SXSSFWorkbook wb = null;
		try {
			String url = "";
			int rowCount = 0;
			// The exporter class is named by the report list and built through its no-argument
			// constructor.
			IExporter<AbstractReportColumn> exporter = (IExporter<AbstractReportColumn>) Class
					.forName(reportList.getExcelExporter()).newInstance();
			// A window of -1 turns off automatic flushing in POI's streaming workbook, so rows are
			// flushed explicitly after each chunk.
			wb = new SXSSFWorkbook(-1);
			// Sets POI's process-wide temp file strategy to create files in the JVM's default temp
			// directory.
			TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy() {
				public File createTempFile(String prefix, String suffix) throws IOException {
					return File.createTempFile(prefix, suffix);
				}
			});
			SXSSFSheet sheet = wb.createSheet("sheet1");
			exporter.setWb(wb);
			exporter.setCaption(
					reportList.getView().getFormShowParameter().getFormConfig().getCaption().getLocaleValue());
			exporter.setSearchCondition(reportList.getView().getPageCache().get("searchCondition"));
			exporter.setMap(map);
			exporter.setSheetName("sheet1");
			exporter.setMergeColumnRules(exportInitializeEvent.getMergeColumnRules());
			// Reads the batch in chunks of 10000 rows, so times is the ceiling of excelMaxrow /
			// 10000; for example, 25000 gives three chunks, the last sized 25000 - 2 * 10000 =
			// 5000.
			int size = 10000;
			int times = excelMaxrow / size;
			boolean hasMod = false;
			if (excelMaxrow % size != 0) {
				times += 1;
				hasMod = true;
			}
			exporter.setSize(size);
			boolean isFlexFieldSplit = false;
			List<AbstractReportColumn> flexSplitColumns = new ArrayList<>();
			for (int i = 0; i < times; i++) {
				exporter.setLoopTimes(i);
				int rowSize = size;
				// 最后一次，特殊处理
				if (i == times - 1 && hasMod) {
					rowSize = excelMaxrow - i * size;
				}
				// Rows are addressed absolutely: chunk i of this batch starts at startIndex + i *
				// 10000.
				DynamicObjectCollection data = getExportDataProvider(listModel).getRowData(startIndex + i * size,
						rowSize);
				// An empty chunk means no more data; rows are flushed before leaving the loop.
				if (data == null || data.size() == 0) {
					sheet.flushRows();
					break;
				}
				NumberFormatProvider numberFormatProvider = ReportColumn.initNumberFormatProvider(data, cols);
				listModel.preProcessExportData(exportColumns, data, numberFormatProvider);
				// On the first non-empty chunk, exportColumns is deep-copied through Java
				// serialization, so the flex split changes only the copy. The unsplit list is
				// reused by later batches, and the split copy by later chunks.
				if (!isFlexFieldSplit) {
					flexSplitColumns = (List<AbstractReportColumn>) SerializationUtils
							.deserialize(SerializationUtils.serialize((Serializable) exportColumns));
					reportList.getFlexColumnSplitService().splitFlextColumn(flexSplitColumns);
					exporter.setReportList(reportList);
					isFlexFieldSplit = true;
				}
				exporter.export(flexSplitColumns, data, numberFormatProvider);
				rowCount += data.size();
				sheet.flushRows();
				IReportView reportView = (IReportView) reportList.getView();
				// Reports the rows exported before this chunk, counted across batches.
				reportView.setProgress(exportedRowCount + i * size);
				// A short chunk is the end of the available data for this batch.
				if (data.size() < size) {
					break;
				}
			}
			// Receives the planned chunk count, not the number of chunks actually written.
			endExport(exporter, times);
			// With zero rows no file is written and url stays "", which the caller skips.
			if (rowCount > 0) {
				if (getExportDataProvider(listModel).isWriteFileByRedis()) {
					url = writeFile(wb, fileName);
				} else {
					String path = getExportFilePath(fileName + ".xlsx");
					url = writeFile2AttachmentFileService(wb, fileName + ".xlsx", path);
				}
			}
			// item1 is success, item2 the file URL, and item3 the rows written in this batch.
			return new ThreeTuple<>(true, url, rowCount);
		} catch (KDException e) {
			// Known header and cell-size errors show a notification and return failure with a null
			// message; any other KDException is rewrapped with its message.
			if (e.getErrorCode().equals(BosErrorCode.reportHeadEmpty)) {
				String sError = ResManager.loadKDString(
						"\u62a5\u8868\u5b57\u6bb5\u5168\u90e8\u9690\u85cf\u65f6\uff0c"
								+ "\u65e0\u6cd5\u5bfc\u51fa\u3002",
						"ReportList_2", "bos-form-core", new Object[0]);
				reportList.getView().showErrorNotification(sError);
				return new ThreeTuple<>(false, null, 0);
			} else if (e.getErrorCode().equals(BosErrorCode.paramError)) {
				reportList.getView().showErrorNotification(ResManager.loadKDString(
						"\u68c0\u6d4b\u5230\u5355\u5143\u683c\u5b57\u7b26\u8d85\u51faExcel"
								+ "\u9650\u5236\uff0c\u5bfc\u51fa\u5931\u8d25\u3002",
						"GridExcelExporter_2", "bos-form-mvc", new Object[0]));
				return new ThreeTuple<>(false, null, 0);
			} else {
				throw new KDException(e, BosErrorCode.systemError, new Object[] {e.getMessage()});
			}
		} catch (Exception e) {
			throw new KDException(e, BosErrorCode.systemError);
		} finally {
			// Disposing deletes the streaming workbook's temp files, on success and on failure.
			if (wb != null) {
				wb.dispose();
			}
		}
	}


	/**
	 * Reads the cached result limit by the model's page id and control id, and gives false when no
	 * limit is cached.
	 */
	private boolean isExceedLimitCount() {
		AbstractReportListModel reportModel = this.reportList.getAbstractReportModel();
		ReportResultLimit limit = reportModel.getReportCache().getReportResultLimit(reportModel.getPageId(),
				reportModel.getCtrlId());
		if (limit != null) {
			return limit.isExceedLimitCount();
		}
		return false;
	}

}
