// Stand-in for the platform's class TimeRangeEdit.
package kd.bos.form.field;

public class TimeRangeEdit {
}
