/*
 * Contract for a per-type report column processor: setters configure the view, column, field key,
 * type and filter field, and createFilterInfo then produces the filter configuration map.
 * setReportColumn and setFilterField do nothing by default, so implementations may ignore those
 * inputs.
 */
package kd.bos.report.processor;

import java.util.Map;

import kd.bos.entity.filter.FilterField;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.IFormView;

/**
 * 报表字段的过滤条件配置需要分类型
 *
 */
public interface IReportColumnProcessor {
	
	public void setView(IFormView view);
	
	public IFormView getView();
	
	/*
	 * 设置报表列
	 */
	public default  void setReportColumn(ReportColumn column) {
		//empty
	}
	
	/*
	 * 设置报表过滤字段
	 */
	public default  void setFilterField(FilterField filterField) {
		//empty
	}
	
	/**
	 * @description 设置字段主键
	 */
	public void setFieldKey(String fieldKey);
	
	/**
	 * @description 获取字段主键
	 */
	public String getFieldKey();
	
	/**
	 * @description 设置字段类型
	 */
	public void setFieldType(String fieldType);
	
	/**
	 * @description 获取字段的类型
	 *
	 */
	public String getFieldType();
	
	/**
	 * @description 创建过滤器的对象
	 */
	public Map<String, Object> createFilterInfo();
}
