/*
 * Carries one column-header filter click: the chosen field key, value and compare type, together
 * with the CreateFilterInfoEvent list and the header filter items. Values are set only in the
 * constructor. The lists are stored as passed, so any holder of them sees later changes.
 */
package kd.bos.report.events;

import java.io.Serializable;
import java.util.List;

import kd.bos.entity.report.FilterItemInfo;

/**
 * 表头过滤点击事件
 */
public class ColHeadFilterClickEvent implements Serializable{

	private static final long serialVersionUID = -7440057009968049405L;
	private String fieldKey;
	private Object value;
	private String compareType;
	private List<CreateFilterInfoEvent> filterInfoEvents;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or replace it
	 * directly.
	 */
	List<FilterItemInfo> tableHeadFilterItems;

	public ColHeadFilterClickEvent(List<CreateFilterInfoEvent> filterInfoEvents,List<FilterItemInfo> tableHeadFilterItems,
							 String fieldKey, Object value, String compareType) {
		this.filterInfoEvents = filterInfoEvents;
		this.tableHeadFilterItems = tableHeadFilterItems;
		this.fieldKey = fieldKey;
		this.value = value;
		this.compareType = compareType;
	}


	public String getFieldKey(){
		return fieldKey;
	}

	public Object getValue(){
		return value;
	}

	public String getCompareType(){
		return compareType;
	}

	public List<CreateFilterInfoEvent> getFilterInfoEvents() {
		return filterInfoEvents;
	}

	public List<FilterItemInfo> getTableHeadFilterItems() {
		return tableHeadFilterItems;
	}

}
