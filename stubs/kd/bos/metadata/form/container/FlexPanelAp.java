// Stand-in for the platform's class FlexPanelAp.
package kd.bos.metadata.form.container;

public class FlexPanelAp {
}
