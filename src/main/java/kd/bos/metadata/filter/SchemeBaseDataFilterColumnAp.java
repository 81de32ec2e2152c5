/*
 * Scheme filter column over base data that can depend on another scheme base-data column. At
 * runtime it looks up that column by id and builds a DependField from both field names and a join
 * property. It also passes on its filter condition. setProperties also reads the base entity id
 * from the entity-tree node.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.filter.DependField;
import kd.bos.filter.SchemeBaseDataFilterColumn;
import kd.bos.form.container.Container;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeBaseDataFilterColumnAp extends SchemeFilterColumnAp {
	private static final long serialVersionUID = -7676662119349384798L;
	private String dependSchemeBaseFilterColumnId;
	private String joinPropertyName;
	private String baseEntityId;
	/**
	 * Transient, so Java serialization skips it while the property attribute still exposes it.
	 */
	private transient FilterCondition filter;

	@SimplePropertyAttribute
	public String getDependSchemeBaseFilterColumnId() {
		return this.dependSchemeBaseFilterColumnId;
	}

	public void setDependSchemeBaseFilterColumnId(String dependSchemeBaseFilterColumnId) {
		this.dependSchemeBaseFilterColumnId = dependSchemeBaseFilterColumnId;
	}

	@SimplePropertyAttribute
	public String getJoinPropertyName() {
		return this.joinPropertyName;
	}

	public void setJoinPropertyName(String joinPropertyName) {
		this.joinPropertyName = joinPropertyName;
	}

	@SimplePropertyAttribute
	public String getBaseEntityId() {
		return this.baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}

	@ComplexPropertyAttribute
	public FilterCondition getFilter() {
		return this.filter;
	}

	public void setFilter(FilterCondition filter) {
		this.filter = filter;
	}

	protected SchemeBaseDataFilterColumn createRuntimeControl() {
		return new SchemeBaseDataFilterColumn();
	}

	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		SchemeBaseDataFilterColumn schemeBaseDataFilterColumn = (SchemeBaseDataFilterColumn) ctl;
		// Looks the depended column up by id in the form metadata. The cast requires that item to
		// be a SchemeBaseDataFilterColumnAp.
		SchemeBaseDataFilterColumnAp schemeBaseDataFilterColumnAp = (SchemeBaseDataFilterColumnAp) this.formMetadata
				.getItem(this.dependSchemeBaseFilterColumnId);
		if ((schemeBaseDataFilterColumnAp != null) && (StringUtils.isNotEmpty(this.dependSchemeBaseFilterColumnId))) {
			String fieldName = schemeBaseDataFilterColumnAp.getFieldName();
			// Only a dotted field name creates a dependency. For "org.name" with no join property,
			// the result is DependField(own field name, "org.name", "name"); a set
			// joinPropertyName replaces "name".
			if (fieldName.split("\\.").length > 1) {
				int lastIndexOf = fieldName.lastIndexOf('.');
				schemeBaseDataFilterColumn.setDependField(new DependField(getFieldName(), fieldName,
						StringUtils.isEmpty(this.joinPropertyName) ? fieldName.substring(lastIndexOf + 1) : this.joinPropertyName));
			}

		}

		// The filter is passed on whether or not a dependency was set up.
		schemeBaseDataFilterColumn.setFilter(getFilter());
	}

	public void setProperties(Map<String, Object> entityTreeNode) {
		// The base entity id is read from "baseEntityId" first; the parent then sets the field
		// name from the same node.
		setBaseEntityId((String) entityTreeNode.get("baseEntityId"));
		super.setProperties(entityTreeNode);
	}
}
