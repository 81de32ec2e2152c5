/*
 * Metadata for the mobile F7 selected list: it creates a MobF7SelectedList at runtime and tags its
 * control map with type mobf7selectedlist.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.list.MobF7SelectedList;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobF7SelectedListAp extends ControlAp<MobF7SelectedList> {

	private static final long serialVersionUID = 8083809871308329284L;

	@Override
	protected MobF7SelectedList createRuntimeControl() {
		return new MobF7SelectedList();
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "mobf7selectedlist");
		return ctl;
	}

}
