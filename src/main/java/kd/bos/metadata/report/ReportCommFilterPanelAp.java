/*
 * Design-time metadata for the common filter panel of a report: a flex panel whose client control
 * map has type "reportcommfilterpanel".
 */
package kd.bos.metadata.report;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ReportCommFilterPanelAp extends FlexPanelAp {

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "reportcommfilterpanel");
        return ctl;
    }
}
