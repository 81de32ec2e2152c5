// Stand-in for the platform's class ComboEdit.
package kd.bos.form.field;

public class ComboEdit {
}
