// Stand-in for the platform's class FlexValueFormatter.
package kd.bos.form.field.format;

public class FlexValueFormatter {
}
