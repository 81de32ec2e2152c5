/*
 * Base design-time filter column that holds a field name and builds a FilterColumn. The runtime
 * caption comes from the column's name. setProperties takes the field name from an entity-tree
 * node map.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.FilterColumn;
import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FilterColumnAp extends ContainerAp<FilterColumn> {
	private String fieldName;

	@SimplePropertyAttribute(name = "FieldName")
	public String getFieldName() {
		return this.fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	protected FilterColumn createRuntimeControl() {
		return new FilterColumn();
	}

	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		FilterColumn filterColumn = (FilterColumn) ctl;
		filterColumn.setCaption(getName());
		filterColumn.setFieldName(this.fieldName);
	}

	public void setProperties(Map<String, Object> entityTreeNode) {
		// Multi-base-data nodes take their field name from "FilterName" and all other nodes from
		// "Id". A missing key leaves the field name null.
		if ("MulBaseData".equals(entityTreeNode.get("BaseDateType")))
			setFieldName((String) entityTreeNode.get("FilterName"));
		else
			setFieldName((String) entityTreeNode.get("Id"));
	}
}
