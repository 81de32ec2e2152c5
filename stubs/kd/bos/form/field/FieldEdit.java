// Stand-in for the platform's class FieldEdit.
package kd.bos.form.field;

public class FieldEdit {
}
