/*
 * Date column that stores a mask and a display format string and copies both onto the runtime
 * DateListColumn.
 */
package kd.bos.metadata.list;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.DateListColumn;
import kd.bos.list.ListColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * 该类为cardcolumn中date控件
 */
@SdkPublic
public class DateListColumnAp extends ListColumnAp {

	@SimplePropertyAttribute
	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	@SimplePropertyAttribute
	public String getDisplayFormatString() {
		return displayFormatString;
	}

	public void setDisplayFormatString(String displayFormatString) {
		this.displayFormatString = displayFormatString;
	}

	private String mask;

	private String displayFormatString;

	@Override
	protected ListColumn createRuntimeControl() {
		return new DateListColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		// These are set before super.setRuntimeSimpleProperties runs, so anything the parent
		// assigns afterwards runs later than these.
		DateListColumn dateListColumn = (DateListColumn) ctl;
		dateListColumn.setMask(mask);
		dateListColumn.setDisplayFormatString(displayFormatString);
		super.setRuntimeSimpleProperties(ctl);
	}
}
