/*
 * Renders a voucher-number column inside a card as a "cardfield" control, replacing the parent's
 * type and attaching an editor map with a type and the radius; no dataIndex is written here.
 */
package kd.bos.metadata.list;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.annotation.SdkPublic;

/**
 * 该类为cardcolumn中凭证号控件
 */
@SdkPublic
public class CardVoucherNoListColumnAp extends VoucherNoListColumnAp {

	private static final long serialVersionUID = 7980543884229295164L;

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "cardfield");
		Map<String, Object> editor = new HashMap<String, Object>(1);
		editor.put("type", "time");
		editor.put("rd", this.getRadius());
		ctl.put("editor", editor);
		return ctl;
	}
}
