/*
 * Design-time item of a list column group header. It holds the fixed, collapsible and
 * default-collapse flags and the tips. When the runtime control is built, it copies them, with the
 * name, alignment, visibility and header colour, onto a new ListColumnGroup. Its designer map is
 * marked with the "columngroup" type.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.Tips;
import kd.bos.form.container.Container;
import kd.bos.list.ListColumnGroup;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表列分组
 *
 * A group header over list columns; its items are the grouped columns (or nested groups).
 */
@SdkPublic
public class ListColumnGroupAp extends ContainerAp<ListColumnGroup> {

	private boolean fixed;

	private boolean groupCollapsible;

	private boolean groupDefaultCollapse;

	private Tips ctlTips;

	@SimplePropertyAttribute(name = "Fixed")
	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	@SimplePropertyAttribute(name = "GroupCollapsible")
	public boolean isGroupCollapsible() {
		return groupCollapsible;
	}

	public void setGroupCollapsible(boolean groupCollapsible) {
		this.groupCollapsible = groupCollapsible;
	}

	@SimplePropertyAttribute(name = "GroupDefaultCollapse")
	public boolean isGroupDefaultCollapse() {
		return groupDefaultCollapse;
	}

	public void setGroupDefaultCollapse(boolean groupDefaultCollapse) {
		this.groupDefaultCollapse = groupDefaultCollapse;
	}

	@ComplexPropertyAttribute
	public Tips getCtlTips() {
		return ctlTips;
	}

	public void setCtlTips(Tips ctlTips) {
		this.ctlTips = ctlTips;
	}

	@Override
	protected ListColumnGroup createRuntimeControl() {
		return new ListColumnGroup();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		// The cast relies on the control coming from createRuntimeControl, which always returns a
		// ListColumnGroup.
		ListColumnGroup group = (ListColumnGroup) ctl;
		group.setName(this.getName());
		group.setTextAlign(this.getTextAlign());
		group.setFixed(this.fixed);
		group.setVisible(this.getVisibleValue());
		group.setGroupCollapsible(this.groupCollapsible);
		group.setGroupDefaultCollapse(this.groupDefaultCollapse);
		group.setTableHeaderCellBackColor(this.getTableHeaderCellBackColor());
		// Tips are copied only when set, so an unset value leaves the runtime group's own tips as
		// they are.
		if (this.ctlTips != null) {
			group.setCtlTips(this.ctlTips);
		}
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		// The put replaces any "type" entry that the base map already holds.
		ctl.put("type", "columngroup");
		return ctl;
	}
}
