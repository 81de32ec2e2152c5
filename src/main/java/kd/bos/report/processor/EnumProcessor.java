/*
 * Adds dropdown options to the operator list the base class builds. The options are read from a
 * ComboReportColumn, from the filter field, or, when neither applies, from the report plugin. Each
 * option becomes a name/value map under "comboItems"; with no options, "filter" is set to false.
 */
package kd.bos.report.processor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.report.plugin.ReportViewPluginProxy;

public class EnumProcessor extends AbstractProcessor {
	
	public EnumProcessor() {
		
	}
	
	@Override
	protected Map<String, Object> createDefaultFilterInfo() {
		// The base result may already hold "filter" false from an empty operator list; the option
		// list is still added after it.
		Map<String, Object> filterInfo = super.createDefaultFilterInfo();
		FilterField filterField = this.getFilterField();
		List<ValueMapItem> items = null;
		List<Map<String, Object>> comboItems = new ArrayList<>(10);
		Map<String, Object> map = null;
		
		// Order of sources: combo column items first, then the filter field's items, and the
		// plugin only when no filter field exists.
		if(this.getColumn() instanceof ComboReportColumn) {
			items = ((ComboReportColumn)this.getColumn()).getComboItems();
		}else {
			if(filterField == null) {
				//没有过滤字段时，通过插件获取下拉项
				items = this.getComboItems();
				// No plugin options means the column cannot be filtered, so the method returns
				// before building any options.
				if(items.isEmpty()) {
				    filterInfo.put("filter", false);
					return filterInfo;
				}
			}else{
				items = filterField.getComboItems();
			}
		}
		
		for (ValueMapItem v : items) {
			map = new HashMap<>(16);
			map.put("id", "17");
			map.put("name", v.getName());
			map.put("value", v.getValue());
			comboItems.add(map);
		}
		
		if(comboItems.isEmpty()) {
			filterInfo.put("filter", false);
		}else {
			filterInfo.put("comboItems", comboItems);
		}
		
		return filterInfo;
	}
	
	/**
	 * The plugin fills the list passed in; without a ReportViewPluginProxy the list stays empty.
	 */
	private List<ValueMapItem> getComboItems() {
		List<ValueMapItem> items = new ArrayList<>(10);
		FormViewPluginProxy pluginProxy = this.getView().getService(FormViewPluginProxy.class);
		if(pluginProxy instanceof ReportViewPluginProxy) {
			ReportViewPluginProxy proxy = (ReportViewPluginProxy)pluginProxy;
			proxy.getComboItems(this.getFieldKey(), items);
		}
		return items;
	}
	
	@Override
	protected List<CompareType> getCompareTypes(List<CompareType> compareTypes) {
		return compareTypes;
	}

	@Override
	public FilterField getFilterField() {
		// The fallback uses the column's field property and takes the first FilterField it
		// creates. The result is not cached, so each call rebuilds it. The base
		// createDefaultFilterInfo also calls this override, so its operators come from this field
		// too.
		FilterField filterField = super.getFilterField();
		if(filterField == null && this.getColumn() != null) {
			if(this.getColumn().getFieldProperty() instanceof IFieldHandle) {
				IFieldHandle fieldHandle = (IFieldHandle)this.getColumn().getFieldProperty();
				List<FilterField> filterFields = fieldHandle.createFilterFields(null);
				filterField = filterFields.isEmpty() ? null : filterFields.get(0);
			}
		}
		return filterField;
	}
}
