// Stand-in for the platform's class DateTimeEdit.
package kd.bos.form.field;

public class DateTimeEdit {
}
