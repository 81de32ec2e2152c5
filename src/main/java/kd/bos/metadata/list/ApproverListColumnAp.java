/*
 * Design-time metadata for an approver list column. It creates an ApproverListColumn at runtime
 * and, after the inherited properties, copies this column's name and header cell background colour
 * onto it.
 */
package kd.bos.metadata.list;

import kd.bos.list.ApproverListColumn;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ApproverListColumnAp extends ControlAp<ApproverListColumn> {

	private static final long serialVersionUID = -1633671952495816991L;

	@Override
	protected ApproverListColumn createRuntimeControl() {
		return new ApproverListColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(ApproverListColumn ctl) {
		super.setRuntimeSimpleProperties(ctl);
		ctl.setApproverColumnName(this.getName());
		ctl.setTableHeaderCellBackColor(this.getTableHeaderCellBackColor());
	}
}
