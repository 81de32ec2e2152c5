/*
 * Design-time metadata for a list column that shows time values. It keeps a display format string,
 * creates a TimeListColumn as its runtime control, and copies the format onto that control.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.ListColumn;
import kd.bos.list.TimeListColumn;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class TimeListColumnAp extends ListColumnAp {

	private String displayFormatString;

	@SimplePropertyAttribute
	public String getDisplayFormatString() {
		return displayFormatString;
	}

	public void setDisplayFormatString(String displayFormatString) {
		this.displayFormatString = displayFormatString;
	}

	@Override
	protected ListColumn createRuntimeControl() {
		return new TimeListColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		TimeListColumn timeListColumn = (TimeListColumn) ctl;
		// The parent copies the shared column properties first, and the format string is set
		// afterwards on the same instance.
		super.setRuntimeSimpleProperties(timeListColumn);
		timeListColumn.setDisplayFormatString(this.displayFormatString);
	}

	@Override
	public Map<String, Object> createControl() {
		return super.createControl();
	}

}
