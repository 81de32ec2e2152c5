// Stand-in for the platform's class ComboItem.
package kd.bos.form.field;

public class ComboItem {
}
