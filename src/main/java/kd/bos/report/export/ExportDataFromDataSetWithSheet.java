/*
 * Extends the DataSet exporter so that several data sets are written in order, one per sheet.
 * current indexes the active entry. Both moveToNextSheet and getDataSet advance it through
 * setNexSheetData, which swaps the inherited dataSet and sheet name. readCount and the exceeded
 * flag carry across sheets, so the maximum export size applies to the whole export. sheetNameMap
 * counts the names already used so that repeated names get a numeric suffix.
 */
package kd.bos.report.export;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportExportDataResult;
import kd.bos.report.ReportList;

public class ExportDataFromDataSetWithSheet extends ExportDataFromDataSet{
	private List<ReportExportDataResult> dataSetBySheet;
	
	private Map<String,Integer> sheetNameMap;
	
	private int current;

	@Override
    public DataSet getDataSet() {
		// At the last entry, the current data set is returned even when exhausted, which ends the
		// recursion.
		if(current >= dataSetBySheet.size() -1) {
			return dataSet;
		}
		// Otherwise, exhausted data sets are skipped by advancing and recursing; because the
		// parent's isLast calls this method, it can switch sheets as a side effect.
		if(dataSet!=null && dataSet.hasNext()) {
			return dataSet;
		}
		setNexSheetData(++current);
		return getDataSet();
	}

	public ExportDataFromDataSetWithSheet(List<ReportExportDataResult> dataSet, MainEntityType entityType, List<ReportColumn> columns,
			String pageId, String ctrlId, ReportList reportList) {
		// The first entry becomes the initial data set, so the list must not be empty.
		super(dataSet.get(0).getDataSet(), dataSet.get(0).getSheetName(), entityType, columns, pageId, ctrlId, reportList);
		String sheetName = dataSet.get(0).getSheetName();
		sheetNameMap = new HashMap<>(dataSet.size());
		if(StringUtils.isBlank(sheetName)) {
			sheetName = "sheet";
		}
		sheetNameMap.put(sheetName, 1);
		this.dataSetBySheet = dataSet;
	}

	@Override
    public boolean moveToNextSheet() {

		// 直到到达并超过最大配置行数或者到最后一个sheet则终止循环
        while (!isExceededExportLimit() && current < dataSetBySheet.size() - 1) {
        	// 准备下一个sheet的数据
        	setNexSheetData(++current);
			// Empty sheets are passed over by the loop. A sheet with rows that starts after the
			// cap is already reached sets the flag and returns false instead.
			if(dataSet!= null && dataSet.hasNext()) {
				// 如果有数据, 已读取行数达到最大导出行数则标记超限
				if(readCount >= getMaxExportSize()) {
					isExceededExportLimit = true;
					return false;
				}
				return true;
			}
		}
		return false;
    }

	private void setNexSheetData(int index) {
		ReportExportDataResult data = this.dataSetBySheet.get(index);
		this.dataSet = data.getDataSet();
		String sheetName = data.getSheetName();
		Integer sheetIndex;
		if(StringUtils.isBlank(sheetName)) {
			sheetName = "sheet";
			sheetIndex = sheetNameMap.getOrDefault(sheetName,1);
		}else {
			// Example: three sheets named A become A, A1 and A2, because the map holds A→1 from
			// the constructor and then A→2. Blank names use the base "sheet" with a starting index
			// of 1, so they always get a suffix.
			sheetIndex = sheetNameMap.getOrDefault(sheetName, 0);
		}
		sheetNameMap.put(sheetName, sheetIndex+1);
		// sheetName重复时追加序号，保证sheetName不重复
		if(sheetIndex > 0) {
			sheetName = sheetName+sheetIndex;
		}
		setSheetName(sheetName);
	}
}
