// Stand-in for the platform's class FieldFormatContext.
package kd.bos.form.field.format;

public class FieldFormatContext {
}
