/*
 * Builds the default filter info like the base class, but always takes the operators from the
 * filter field itself. It moves the operator named "包含" to the top of the list.
 */
package kd.bos.report.processor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;

public class BasedataProcessor extends AbstractProcessor {
	
	public BasedataProcessor() {
		
	}
	
	@Override
	protected Map<String, Object> createDefaultFilterInfo() {
		Map<String, Object> filterInfo = new HashMap<>();
		
		FilterField filterField = getFilterField();
		List<CompareType> filterFieldCompareTypes = null;
		// There is no null check, so getFilterField must yield a field, either set explicitly or
		// built from the view and field key.
		filterFieldCompareTypes = filterField.getCompareTypes();
		
		List<CompareType> compareTypes = this.getCompareTypes(filterFieldCompareTypes);
		List<Map<String, Object>> ctList = new ArrayList<>(10);
		Map<String, Object> map = null;
		for (CompareType ct : compareTypes) {
			map = new HashMap<>(16);
			map.put("id", ct.getId());
			map.put("name",  ct.getName());
			map.put("value", ct.getValue());
			map.put("inputCtlType", ct.getInputCtlType());
			//"包含"比较符排在最前
			if ("包含".equals(ct.getName().getLocaleValue_zh_CN())) {
			    ctList.add(0, map);
			} else {
			    ctList.add(map);
			}
		}
		
		if(ctList.isEmpty()) {
			filterInfo.put("filter", false);
		}else {
			filterInfo.put("filterItems", ctList);
		}
		
		return filterInfo;
	}
}
