/*
 * Streams report rows from a forward-only DataSet into DynamicObject batches for export, counting
 * the rows returned in readCount and stopping at a maximum export size. Each getRowData call
 * builds the row type through the report list proxy and maps DataSet fields to its properties. It
 * then copies up to length rows with a running fseq, loads referenced data, and passes the batch
 * to the view plugin. The total row count is not known in advance, so isLast and getRowCount
 * depend on hasNext. getDataSet is overridable so that a subclass can switch data sets between
 * sheets.
 */
package kd.bos.report.export;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportSysPublicParameter;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.ReportViewPluginProxy;

public class ExportDataFromDataSet implements ExportDataProvider {
	/**
	 * Protected so that a subclass can replace it with each sheet's data set.
	 */
	protected DataSet dataSet;

	private MainEntityType entityType;

	private String pageId;

	private String ctrlId;

	private List<ReportColumn> columns;

	/**
	 * The total number of rows returned by all getRowData calls; it is used both for the cap check
	 * and for getRowCount.
	 */
	protected int readCount = 0;
	
	protected boolean isExceededExportLimit = false;
	
    private ReportList reportList;
    
    private String sheetName;
    
    
    /**
     * Stays 0 until the first getMaxExportSize call fills it.
     */
    private int maxExportSize;
    
    

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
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

	@Override
	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		if(StringUtils.isBlank(sheetName)) {
            this.sheetName = "sheet1";
        }else {
            this.sheetName = sheetName;
        }
	}

	private static final Log log = LogFactory.getLog(ExportDataFromDataSet.class);

	public ExportDataFromDataSet(DataSet dataSet, String sheetName, MainEntityType entityType, List<ReportColumn> columns,
			String pageId, String ctrlId, ReportList reportList) {
		this.dataSet = dataSet;
		this.setSheetName(sheetName);
		this.entityType = entityType;
		this.columns = columns;
		this.pageId = pageId;
		this.ctrlId = ctrlId;
		this.reportList = reportList;
	}

	@Override
	public DynamicObjectCollection getRowData(int startIndex, int length) {
		try {
			// Invoked reflectively as a static method with the entity type and columns; the type
			// is rebuilt on every batch.
			DynamicObjectType itemType = (DynamicObjectType) reportList.getReportListProxy()
					.getReportPropUtil_createReportType().invoke(null, entityType, columns);
			List<Tuple<String, IDataEntityProperty>> propMap = buildPropMap(columns, dataSet, itemType);
			DynamicObjectCollection rowData = new DynamicObjectCollection(itemType, null);
			int start = 0;
			// fseq continues across batches, so startIndex 1000 yields fseq values from 1001
			// upward.
			int seq = startIndex + 1;
			// This is the 1-based position of the next row in the whole export. With a cap of
			// 50000 and readCount 49999, one more row is read; then 50001 exceeds the cap and the
			// loop stops.
			int exportedCount = readCount + 1;
			while (start < length && dataSet.hasNext()) {
				// The check happens before next(), so the row beyond the cap is never consumed.
				if (exportedCount > getMaxExportSize()) {// 超过配置最大导出行数终止读取
					isExceededExportLimit = true;
					break;
				}
				Row row = dataSet.next();
				DynamicObject obj = toDynamicObjectByColumns(row, itemType, propMap);
				obj.set("fseq", seq++);// 主键排序字段
				rowData.add(obj);
				start++;
				exportedCount++;
			}
			// Referenced data for the whole batch is loaded in one call, before the plugin sees
			// the rows.
			BusinessDataReader.loadRefence(rowData.toArray(new DynamicObject[0]), itemType);
			processRowData(rowData);
			// Only rows actually returned are counted, so a batch cut short by the cap adds fewer
			// than length.
			readCount += rowData.size();
			return rowData;
		} catch (Exception e) {
			log.error(e);
			// Any failure, including one from the reflective call, is logged and rethrown wrapped
			// as a system error.
			throw new KDException(e, BosErrorCode.systemError, new Object[] { e.getMessage() });
		}
	}

	@Override
	public boolean isLast(int currentCount) {
		// Goes through getDataSet() so that a subclass can move to the next sheet's data set
		// before hasNext is tested.
		if (isExceededExportLimit || !getDataSet().hasNext()) {
			return true;

		}
		return false;
	}

	@Override
	public int getRowCount() {
		if (dataSet.hasNext()) {
			// While rows remain, 1000000 is added to the count, so readCount 2000 reports 1002000;
			// once the data set is exhausted, the exact readCount is returned.
			return readCount + 1000000;
		}
		return readCount;
	}

	@Override
	public boolean isExceededExportLimit() {
		return isExceededExportLimit;
	}

	@Override
	public boolean isWriteFileByRedis() {
		return false;
	}

	/**
	 * 构建列和实体属性的映射关系
	 */
	private List<Tuple<String, IDataEntityProperty>> buildPropMap(List<ReportColumn> columns, DataSet dataSet,
			DynamicObjectType dt) {
		// Field names are lowercased so that column keys match them regardless of case.
		Field[] fields = dataSet.getRowMeta().getFields();
		Set<String> columnDataSet = new HashSet<>(fields.length);
		for (Field field : fields) {
			columnDataSet.add(field.getName().toLowerCase());
		}
		List<Tuple<String, IDataEntityProperty>> propMap = new ArrayList<>(this.columns.size());
		for (ReportColumn column : columns) {
			// The date index is preferred as the DataSet key, but the property is still looked up
			// by field key; a column with no matching field or property is skipped.
			String key = column.getDateIndex() == null ? column.getFieldKey() : column.getDateIndex();
			key = key.toLowerCase();
			if (!columnDataSet.contains(key)) {
				continue;
			}
			IDataEntityProperty property = dt.getProperty(column.getFieldKey());
			if (property == null) {
				continue;
			}
			if (property instanceof BasedataProp) {
				// Base-data columns receive the referenced id, which loadRefence later resolves.
				property = ((BasedataProp) property).getRefIdProp();
			}
			propMap.add(new Tuple<>(key, property));
		}
		return propMap;
	}

	private DynamicObject toDynamicObjectByColumns(Row rowSet, DynamicObjectType itemType,
			List<Tuple<String, IDataEntityProperty>> propMap) {
		DynamicObject obj = new DynamicObject(itemType);
		// Values are set inside beginInit/endInit, and null values are skipped so those properties
		// keep their defaults.
		obj.beginInit();
		for (Tuple<String, IDataEntityProperty> item : propMap) {
			Object value = rowSet.get(item.item1);
			if (value == null) {
				continue;
			}
			item.item2.setValueFast(obj, value);
		}
		obj.endInit();
		return obj;
	}

	private void processRowData(DynamicObjectCollection pageData) {
		// The query parameter cached for this page is passed, with the control id, to the plugin
		// only when the view's plugin proxy is a ReportViewPluginProxy.
		ReportQueryParam queryParam = reportList.getReportCache().getReportQueryParam(this.getPageId());
		FormViewPluginProxy pluginProxy = reportList.getView().getService(FormViewPluginProxy.class);
		if(pluginProxy instanceof ReportViewPluginProxy) {
			((ReportViewPluginProxy)pluginProxy).fireProcessRowData(this.getCtrlId(), pageData, queryParam);
		}
	}
	
	
	/**
	 * As in the cache exporter, a thread-cache Integer takes precedence; otherwise the configured
	 * limit is multiplied by 10000.
	 */
	protected int getMaxExportSize() {
        if(maxExportSize == 0) {
            Object size = ThreadCache.get("report_export_maxExportSize");
            if(size instanceof Integer) {
                maxExportSize = (int) size;
            }else {
                maxExportSize = ReportSysPublicParameter.getMaxExportLimit() * 10000;
            }
        }
        return maxExportSize;
    }
}
