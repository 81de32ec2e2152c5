// Stand-in for the platform's class DateRangeEdit.
package kd.bos.form.field;

public class DateRangeEdit {
}
