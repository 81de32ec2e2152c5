package kd.bos.metadata.filter;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.container.Container;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.sdk.annotation.SdkPublic;

/**
 * 自定义过滤字段
 *
 * A filter column that is not bound to an entity field. The same design item is built twice:
 * as a common filter column inside the filter grid view, and as a scheme filter column inside
 * the scheme filter view (FilterContainerAp switches it with setCommonFilterColumn). Without a
 * field name, the column filters on its own key.
 */
@SdkPublic
public class CustomFilterColumnAp extends FilterColumnAp {

	/**
	 * Which runtime column the next build creates; set by the container before each build.
	 */
	private transient boolean commonFilterColumn = true;

	private boolean multi = false;

	public boolean isCommonFilterColumn() {
		return commonFilterColumn;
	}

	public void setCommonFilterColumn(boolean commonFilterColumn) {
		this.commonFilterColumn = commonFilterColumn;
	}

	/**
	 * 是否多选
	 */
	@SimplePropertyAttribute(name = "Multi")
	@DefaultValueAttribute("false")
	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	/**
	 * The filter type of the runtime column.
	 */
	protected String getType() {
		return "text";
	}

	/**
	 * The entity field the column stands for, to be described by {@link #setFieldProp(Field)}.
	 */
	public Field<?> createField() {
		return new TextField();
	}

	/**
	 * Describes the field of the column: its id, key and name are the column's.
	 */
	protected void setFieldProp(Field<?> field) {
		field.setId(this.getId());
		field.setKey(this.getKey());
		field.setName(this.getName());
	}

	@Override
	protected FilterColumn createRuntimeControl() {
		return isCommonFilterColumn() ? new CommonFilterColumn() : new SchemeFilterColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		FilterColumn column = (FilterColumn) ctl;
		column.setType(this.getType());
		if (StringUtils.isBlank(this.getFieldName())) {
			column.setFieldName(this.getKey());
		}
		if (ctl instanceof CommonFilterColumn) {
			CommonFilterColumn commonColumn = (CommonFilterColumn) ctl;
			commonColumn.setCustom(true);
			commonColumn.setMulti(this.multi);
		}
	}
}
