/*
 * List column for approver information. It registers an approver list field keyed by the column
 * key; when no entity is set, it uses the given entity type's name. It builds a column map that
 * has no sorting, is marked with ln, and is filterable only when the ColumnFilter property is on,
 * in which case the filter operators come from the approver column compare settings. Its caption
 * is the approver column name, its field key and list field key are both the control key, it
 * returns no sort settings, and isCanNotRead reports every field rule as readable.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ApproverListField;
import kd.bos.entity.datamodel.ListField;
import kd.bos.list.column.ListColumnComboItem;
import kd.bos.list.column.ListColumnCompare;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.FieldControlRule;

public class ApproverListColumn extends AbstractListColumn {
	
	private  LocaleString approverColumnName;
	
	private static final  String LIST_FIELD_KEY ="listFieldKey";
	
	private boolean columnFilter = false;

	@SimplePropertyAttribute
	public LocaleString getApproverColumnName() {
		return approverColumnName;
	}

	
	public void setApproverColumnName(LocaleString approverColumnName) {
		this.approverColumnName = approverColumnName;
	}
	
	@SimplePropertyAttribute(name = "ColumnFilter")
	@DefaultValueAttribute("false")
	public boolean isColumnFilter() {
		return columnFilter;
	}

	public void setColumnFilter(boolean columnFilter) {
		this.columnFilter = columnFilter;			
	}

	@Override
	public void addFieldSet(Map<String, ListField> fieldSet, EntityType entityType, boolean withoutDetailEntry,
                            boolean isListShowParameter, boolean isLookUp) {
		// The list field is keyed by the control key, both in its constructor and in the fieldSet
		// map.
		ApproverListField list = new ApproverListField(this.getFieldKey());
		// With a blank entity name the column is marked as a header field and takes the entity
		// type's name. The change stays on the column, so later calls skip this branch.
		if (StringUtils.isBlank(getEntityName())) {
			// headentity
			setHeaderField(true);
			setEntityName(entityType.getName());
		}
		list.setEntityName(this.getEntityName());
		((Map) fieldSet).put(this.getKey(), list);
	}
	
	@Override
	public Map<String, Object> createColumn(MainEntityType entityType) {
		// ln is set to true and sort to false on every call, replacing any value the base map held
		// under those keys.
		Map<String, Object> column = super.createColumn(entityType);
		column.put("ln", true);
		column.put("sort", false);
		column.put("filter", this.isColumnFilter());
		// isBaseData and filterItems are added only when filtering is enabled.
		if (this.isColumnFilter()) {
			column.put("isBaseData", true);
			setColumnCompareOperators(column);
		}
		return column;
	}
	
	/**
	 * Converts each compare item into a ListColumnCompareType with its id, name, value and input
	 * control type, keeping their order. When the service returns null or no items, filterItems is
	 * left out. Every item must be a ListColumnCompare, or the cast throws ClassCastException.
	 */
	private void setColumnCompareOperators(Map<String, Object> column) {
		ListColumnCompares listColumnCompares = ListColumnCompareServiceHelper.getListColumnCompares(ListColumnMeta.ApproverListColumn);
		if (listColumnCompares != null && !CollectionUtils.isEmpty(listColumnCompares.getColumnComboItems())) {
			List<ListColumnCompareType> listColumnCompareTypes = new ArrayList<>(listColumnCompares.getColumnComboItems().size());
			for (ListColumnComboItem columnComboItem : listColumnCompares.getColumnComboItems()) {
				ListColumnCompare listColumnCompare = (ListColumnCompare) columnComboItem;
				listColumnCompareTypes.add(new ListColumnCompareType(listColumnCompare.getId(), listColumnCompare.getName(), listColumnCompare.getValue(), listColumnCompare.getInputCtlType()));
			}
			column.put("filterItems", listColumnCompareTypes);
		}
	}

	@Override
	public LocaleString getCaption() {
		return this.getApproverColumnName();
	} 
	
	@Override
    protected String getFieldKey() {
        return key;
    }

    @Override
    public String getListFieldKey() {
        return this.getFieldKey();
    } 
	
	@Override
    public Map<String, Object> getListColumnConfigMap(MainEntityType entityType) {
        Map<String, Object> listColumnConfigMap = super.getListColumnConfigMap(entityType);
        // Adds the field key, which here is the control key, under listFieldKey in the base config
        // map.
        listColumnConfigMap.put(LIST_FIELD_KEY, this.getFieldKey());
        return listColumnConfigMap;
    }
	
    public boolean isCanNotRead(FieldControlRule fieldControlRule) {
        return false; // 审批人信息不做权限校验
    }
	
	/**
	 * The empty list means this column adds no sort setting, which matches the sort false flag in
	 * createColumn.
	 */
	@Override
    public List<Map<String, Object>> getSortSetting(MainEntityType mainEntity) {
        return new ArrayList<>(0);
    }
	 
}
