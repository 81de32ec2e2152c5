/*
 * Builds the filter configuration map that a report column offers to the user. createFilterInfo
 * first fires a before-create event so that a report plugin can supply the map. Otherwise
 * createDefaultFilterInfo picks comparison operators from the column's FilterField or from
 * operator groups chosen by the field type string. It passes them through the overridable
 * getCompareTypes hook and turns each into an id/name/value/inputCtlType map. The view and field
 * key must be set before filter info is requested, because the lazily built FilterField comes from
 * the view's entity and that key.
 */
package kd.bos.report.processor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.report.events.CreateFilterInfoEvent;
import kd.bos.report.plugin.ReportViewPluginProxy;

/**
 * 抽象基类
 */
public abstract class AbstractProcessor implements IReportColumnProcessor {
	
	/**
	 * Comma-separated compare group ids handed to FilterMetadata for "text" fields; the default
	 * branch uses the same string.
	 */
	private static final String NUMBER_GROUPS = "0,1,2,3,4";
	
	private IFormView view;
	
	private ReportColumn column;

	private String fieldKey;
	
	private String fieldType;
	
	/**
	 * Stays null until setFilterField is called or getFilterField builds one; after that it is
	 * reused.
	 */
	private FilterField filterField = null;
	
	public AbstractProcessor() {
		
	}
	
	@Override
	public String getFieldType() {
		return fieldType;
	}
	
	@Override
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	
	protected MainEntityType getEntityType() {
	    // Needs setView first, since the entity id comes from the view; a null view fails here.
	    return EntityMetadataCache.getDataEntityType(this.view.getEntityId());
	}

	@Override
	public void setView(IFormView view) {
		this.view = view;
	}
	
	@Override
	public IFormView getView() {
		return this.view;
	}
	
	@Override
	public void setReportColumn(ReportColumn column) {
		this.column = column;
	}
	
	public ReportColumn getColumn() {
		return this.column;
	}
	
	@Override
	public void setFilterField(FilterField filterField) {
		this.filterField = filterField;
	}
	
	public FilterField getFilterField() {
		// Built only once; a FilterField given earlier through setFilterField takes precedence
		// over this lookup.
		if(this.filterField == null) {
			this.filterField = FilterField.create(getEntityType(), this.getFieldKey());
		}
		return this.filterField;
	}

    @Override
    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }
    
    @Override
    public String getFieldKey() {
        return this.fieldKey;
    }
	
	protected Map<String, Object> createDefaultFilterInfo() {
		Map<String, Object> filterInfo = new HashMap<>();
		
		FilterField filterField = getFilterField();
		List<CompareType> filterFieldCompareTypes = null;
		// Non-basedata fields use their own operators. The OrgProp branch is reached only for
		// BasedataProp sources (or a null field), so org fields keep their own operators. A null
		// filter field and other basedata fields fall back to the type-based defaults.
		if(filterField != null && !(filterField.getSrcFieldProp() instanceof BasedataProp)) {
			//判断字段是否是基础资料
			filterFieldCompareTypes = filterField.getCompareTypes();
		} else if(filterField != null && filterField.getSrcFieldProp() instanceof OrgProp) {
		    //组织字段仍使用字段自身的比较符
		    filterFieldCompareTypes = filterField.getCompareTypes();
		} else {
			filterFieldCompareTypes = getDefaultCompareTypes();
		}
		
		// Subclass hook; RefPropProcessor returns an empty list here, which ends in "filter"
		// false.
		List<CompareType> compareTypes = this.getCompareTypes(filterFieldCompareTypes);
		List<Map<String, Object>> ctList = new ArrayList<>(10);
		Map<String, Object> map = null;
		for (CompareType ct : compareTypes) {
			map = new HashMap<>(16);
			map.put("id", ct.getId());
			map.put("name",  ct.getName());
			map.put("value", ct.getValue());
			map.put("inputCtlType", ct.getInputCtlType());
			ctList.add(map);
		}
		
		// With no operators, the map carries only "filter" false and no "filterItems" key.
		if(ctList.isEmpty()) {
			filterInfo.put("filter", false);
		}else {
			filterInfo.put("filterItems", ctList);
		}
		
		return filterInfo;
	}
	
	/*
	 * 获取比较符
	 * compareType ： 可用的比较符
	 */
	protected List<CompareType> getCompareTypes(List<CompareType> compareTypes) {
		return compareTypes;
	}

	@Override
	public Map<String, Object> createFilterInfo() {
	    FormViewPluginProxy pluginProxy = this.getView().getService(FormViewPluginProxy.class);

		if(pluginProxy instanceof ReportViewPluginProxy) {
			ReportViewPluginProxy proxy = (ReportViewPluginProxy)pluginProxy;
			CreateFilterInfoEvent event = new CreateFilterInfoEvent(this, this.view, this.fieldKey);
			proxy.fireBeforeCreateFilterInfo(event);
			// Both conditions are needed: a plugin that cancels but leaves the map empty still
			// gets the default result.
			if(event.isCancel() && ! event.getFilterInfo().isEmpty()) {
				//插件取消了事件并给出过滤信息时，直接使用插件的结果
				return event.getFilterInfo();
			}
		}
		return createDefaultFilterInfo();
	}
	
	/**
	 * Maps the field type string to operator group ids, for example "qty" gives "0,4". Unlisted
	 * types get the same groups as basedata, and a blank type gives null.
	 */
	private String getCompareGroups() {
		String groups = null;
		if(StringUtils.isBlank(fieldType) ) {
			return null;
		}
		
		switch(this.getFieldType()) {
			case "text":
				groups = NUMBER_GROUPS;
				break;
			case "integer":
			case "bigint":
			case "decimal":
			case "amount":
            case "price":
            case "qty":
				groups = "0,4";
				break;
			case "combofield":
				groups = "10,11";
				break;
			case "boolean":
				groups = "10";
				break;
			case "date":
				groups = "0,2,4,5";
				break;
			case "basedata": 
			case "unit":
			case "currency":
				groups = "0,1,2,3,4";
                break;
			default:
				groups = "0,1,2,3,4";
		}
		
		return groups;
	}
	
	private List<CompareType> getDefaultCompareTypes() {
		String compareGroups = this.getCompareGroups();
		// A null group string becomes an empty operator list, so the column ends up with "filter"
		// false.
		if(compareGroups == null) {
			return new ArrayList<CompareType>();
		}
		
		return FilterMetadata.get().getCompareTypes(compareGroups);
	}
}
