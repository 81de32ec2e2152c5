/*
 * Design-time sort column for a mobile list. It carries the field to sort on and, when its parent
 * is a multidimensional sort panel, that panel's key and name as the parent field and caption. The
 * field name comes from the entity tree node when the column is set up.
 */
package kd.bos.metadata.form.mcontrol;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.mcontrol.MobSortColumn;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobSortColumnAp extends ControlAp<MobSortColumn>{
	
	private String fieldName;
	
	private static final long serialVersionUID = -6223610873974030929L;

	@SimplePropertyAttribute(name="FieldName")
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	protected MobSortColumn createRuntimeControl() {
		return new MobSortColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(MobSortColumn mobSortColumn) {
		super.setRuntimeSimpleProperties(mobSortColumn);

		mobSortColumn.setCaption(getName());
		mobSortColumn.setFieldName(fieldName);
		// Without form metadata the parent cannot be looked up, so only caption and field name are
		// set.
		if(formMetadata == null){
			return;
		}
		ControlAp<?> item = formMetadata.getItem(this.getParentId());
		if (item instanceof MobSortPanelAp) {
			MobSortPanelAp mobSortPanelAp = (MobSortPanelAp) item;
			// For a parent with key "p1" and multidimensional sort on, the column gets parent
			// field name "p1". With the flag off, the parent fields stay unset.
			if (mobSortPanelAp.isMultidimensionalSort()) {
				mobSortColumn.setParentFieldName(item.getKey());
				mobSortColumn.setParentCaption(item.getName());
			}
		}
	}
	
	public void setProperties(Map<String, Object> entityTreeNode){
		// For a multi-select base-data node the "FilterName" entry is used; every other node,
		// including one with no "BaseDateType" entry, uses "Id".
		if(("MulBaseData").equals(entityTreeNode.get("BaseDateType"))) {//是多选基础资料
			setFieldName((String)entityTreeNode.get("FilterName"));
		} else {
			setFieldName((String)entityTreeNode.get("Id"));	
		}
	}

}
