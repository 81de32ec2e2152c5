/*
 * Decimal column holding a mask, display format, summary value and zero-display flag. All four are
 * copied onto the runtime DecimalListColumn after the parent's own properties.
 */
package kd.bos.metadata.list;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.ListColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * 该类为cardcolumn中decimal控件
 */
@SdkPublic
public class DecimalListColumnAp extends ListColumnAp {
	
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

	private String displayFormatString;

	@SimplePropertyAttribute
	public int getSummary() {
		return summary;
	}

	public void setSummary(int summary) {
		this.summary = summary;
	}

	private String mask;

	private int summary;

	@SimplePropertyAttribute(name = "ZeroShow")
	public boolean isZeroShow() {
		return zeroShow;
	}

	public void setZeroShow(boolean zeroShow) {
		this.zeroShow = zeroShow;
	}

	/**
	 * Defaults to false.
	 */
	private boolean zeroShow;

	@Override
	protected ListColumn createRuntimeControl() {
		return new DecimalListColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		// Super runs first, so these four values are applied after the parent's. The casts rely on
		// createRuntimeControl returning a DecimalListColumn.
		super.setRuntimeSimpleProperties(ctl);
		DecimalListColumn decimalListColumn = (DecimalListColumn) ctl;
		decimalListColumn.setDisplayFormatString(displayFormatString);
		decimalListColumn.setMask(this.getMask());
		decimalListColumn.setZeroShow(this.isZeroShow());
		((DecimalListColumn) ctl).setSummary(this.getSummary());
	}
}
