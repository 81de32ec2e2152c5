/*
 * Flex column with a column-filter flag, a default-split flag and a maximum show count, copied
 * onto the runtime FlexListColumn after the parent's properties.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.FlexListColumn;
import kd.bos.list.ListColumn;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FlexListColumnAp extends ListColumnAp {

	@Override
	protected ListColumn createRuntimeControl() {
		return new FlexListColumn();
	}

	@SimplePropertyAttribute(name = "ColumnFilter")
	@DefaultValueAttribute("true")
	public boolean isColumnFilter() {
		return columnFilter;
	}

	public void setColumnFilter(boolean columnFilter) {
		this.columnFilter = columnFilter;
	}

	private boolean columnFilter = true;

	@SimplePropertyAttribute(name = "DefaultSplit")
	@DefaultValueAttribute("true")
	public boolean isDefaultSplit() {
		return defaultSplit;
	}

	public void setDefaultSplit(boolean defaultSplit) {
		this.defaultSplit = defaultSplit;
	}

	private boolean defaultSplit = true;

	@SimplePropertyAttribute(name = "FlexMaxShow")
	public int getFlexMaxShow() {
		return flexMaxShow;
	}

	public void setFlexMaxShow(int flexMaxShow) {
		this.flexMaxShow = flexMaxShow;
	}

	/**
	 * Starts at 20 without a DefaultValueAttribute; setProperties replaces it with 40.
	 */
	private int flexMaxShow = 20;

	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		super.setRuntimeSimpleProperties(ctl);
		// setColumnFilter exists on ListColumn itself; the other two setters need the
		// FlexListColumn cast, which holds because createRuntimeControl returns one.
		ctl.setColumnFilter(this.isColumnFilter());
		((FlexListColumn) ctl).setDefaultSplit(this.isDefaultSplit());
		((FlexListColumn) ctl).setFlexMaxShow(this.getFlexMaxShow());
	}

	@Override
	public void setProperties(Map<String, Object> props) {
		super.setProperties(props);
		// Runs after the parent has applied props, so flexMaxShow ends up 40 whatever props held,
		// until setFlexMaxShow is called again.
		setFlexMaxShow(40);
	}
}
