// Stand-in for the platform's class FlexPanel.
package kd.bos.form.container;

/**
 * A panel laying out its children with flexbox.
 */
public class FlexPanel extends Container {
}
