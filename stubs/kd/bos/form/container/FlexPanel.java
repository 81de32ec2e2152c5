// Stand-in for the platform's class FlexPanel.
package kd.bos.form.container;

public class FlexPanel {
}
