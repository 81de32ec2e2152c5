/*
 * Creates the runtime CityList and tags the parent's client map with the type "citylist".
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.list.CityList;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CityListAp extends ControlAp<CityList> {
	@Override
	protected CityList createRuntimeControl() {
		return new CityList();
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "citylist");
		return ctl;
	}
}
