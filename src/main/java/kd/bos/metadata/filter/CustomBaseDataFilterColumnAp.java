/*
 * Describes a base-data filter column at design time and turns it into one of two runtime
 * controls. The choice rests on isCommonFilterColumn: createRuntimeControl picks
 * CustomBaseDataFilterColumn or CustomBaseDataSchemeFilterColumn, and setRuntimeSimpleProperties
 * casts to the matching class. The flag must therefore stay the same between those two calls. The
 * base entity id, display property and filter condition flow into whichever control is built, and
 * setFieldProp copies the same three values onto the BasedataField made by createField.
 */
package kd.bos.metadata.filter;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.filter.CustomBaseDataFilterColumn;
import kd.bos.filter.CustomBaseDataSchemeFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.container.Container;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;

public class CustomBaseDataFilterColumnAp extends CustomFilterColumnAp {

	private String baseEntityId;

	/**
	 * Starts as "name", the same value the getter declares as its default.
	 */
	private String displayProp = "name";

	private FilterCondition filter;

	@Override
	protected FilterColumn createRuntimeControl() {
		// A missing base entity id only records a build error of level 2 that names this column;
		// the control is still created and returned.
		if (StringUtils.isEmpty(baseEntityId))
			addBuildError(
					2,
					"BaseEntityId",
					String.format(
							ResManager.loadKDString("“%s”关联的“基础资料类型”不能为空。", "CustomBaseDataFilterColumnAp_0", "bos-metadata", new Object[0]),
							new Object[] { getName() }));

		return isCommonFilterColumn() ? new CustomBaseDataFilterColumn() : new CustomBaseDataSchemeFilterColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);

		if (isCommonFilterColumn()) {
			CustomBaseDataFilterColumn column = (CustomBaseDataFilterColumn) ctl;
			column.setMulti(isMulti());
			column.setBaseEntityId(getBaseEntityId());
			column.setDisplayProp(getDisplayProp());
			column.setFilter(getFilter());
			// Only the common variant gets the multi flag and type "enum"; the scheme variant
			// below gets type "basedata" and a field name instead.
			column.setType("enum");
		} else {
			CustomBaseDataSchemeFilterColumn column = (CustomBaseDataSchemeFilterColumn) ctl;
			column.setBaseEntityId(getBaseEntityId());
			column.setDisplayProp(getDisplayProp());
			column.setFilter(getFilter());
			column.setType("basedata");
			// With no field name set, the name falls back to key plus display property, so key
			// "org" with display "name" gives "org.name". fieldNameEmpty records that this
			// fallback was used.
			column.setFieldName(
					StringUtils.isBlank(this.getFieldName()) ? this.getKey() + "." + this.getDisplayProp() : this.getFieldName());
			column.setFieldNameEmpty(StringUtils.isBlank(this.getFieldName()));
		}
	}

	@SimplePropertyAttribute
	public String getBaseEntityId() {
		return baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}

	@SimplePropertyAttribute
	@DefaultValueAttribute("name")
	public String getDisplayProp() {
		return displayProp;
	}

	public void setDisplayProp(String displayProp) {
		this.displayProp = displayProp;
	}

	@ComplexPropertyAttribute
	public FilterCondition getFilter() {
		return filter;
	}

	public void setFilter(FilterCondition filter) {
		this.filter = filter;
	}

	@Override
	public BasedataField createField() {
		return new BasedataField();
	}

	protected void setFieldProp(final BasedataField field) {
		// The cast routes the call to the parent's Field overload, which sets the common field
		// properties before the base-data values are added.
		super.setFieldProp((Field) field);
		field.setBaseEntityId(getBaseEntityId());
		field.setDisplayProp(getDisplayProp());
		field.setFilter(getFilter());
	}

	@Override
	protected String getType() {
		return "basedata";
	}
}
