// Stand-in for the platform's class RadioEdit.
package kd.bos.form.field;

public class RadioEdit {
}
