// Stand-in for the platform's class DisplayStyle.
package kd.bos.metadata.form.rule;

public class DisplayStyle {
}
