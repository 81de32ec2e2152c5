// Stand-in for the platform's class TextProp.
package kd.bos.entity.property;

/** A text field. */
public class TextProp extends FieldProp {

    public TextProp() {
        setPropertyType(String.class);
    }
}
