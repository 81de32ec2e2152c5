/*
 * Renders a time column inside a card as a "cardfield" control, replacing the parent's type and
 * attaching a time editor that carries the radius.
 */
package kd.bos.metadata.list;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.annotation.SdkPublic;

/**
 * 该类为cardcolumn中time控件
 */
@SdkPublic
public class CardTimeListColumnAp extends TimeListColumnAp {

	/**
	 * <p>serial Version UID</p>
	 */
	private static final long serialVersionUID = -3157067613188236819L;

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "cardfield");
		// dataIndex is overwritten only when a list field id is set; otherwise whatever the parent
		// map held stays.
		if (this.getListFieldId() != null) {
			ctl.put("dataIndex", this.getListFieldId());
		}
		Map<String, Object> editor = new HashMap<String, Object>(1);
		editor.put("type", "time");
		editor.put("rd", this.getRadius());
		ctl.put("editor", editor);
		return ctl;
	}
}
