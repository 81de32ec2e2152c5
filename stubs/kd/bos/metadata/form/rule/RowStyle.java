// Stand-in for the platform's class RowStyle.
package kd.bos.metadata.form.rule;

public class RowStyle {
}
