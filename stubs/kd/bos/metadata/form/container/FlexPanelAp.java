// Stand-in for the platform's class FlexPanelAp.
package kd.bos.metadata.form.container;

import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.form.container.FlexPanel;
import kd.bos.metadata.form.ContainerAp;

/**
 * Design metadata of a flex layout panel.
 */
public class FlexPanelAp extends ContainerAp<Container> {

    @Override
    protected Container createRuntimeControl() {
        return new FlexPanel();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "flexpanel");
        return ctl;
    }
}
