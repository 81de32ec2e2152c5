/*
 * Query filter panel whose client control map takes its parent's map with the type changed to
 * "reportmorefilterpanel".
 */
package kd.bos.metadata.report;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 查询过滤面板
 * 
 * @see kd.bos.form.container.FlexPanel
 */
@SdkPublic
public class ReportMoreFilterPanelAp extends FlexPanelAp {

	@Override
	public Map<String, Object> createControl() {

		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "reportmorefilterpanel");
		return ctl;
	}
}
