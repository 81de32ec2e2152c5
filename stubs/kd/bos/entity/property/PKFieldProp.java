// Stand-in for the platform's class PKFieldProp.
package kd.bos.entity.property;

/** A primary key field. */
public class PKFieldProp extends FieldProp {

    public PKFieldProp() {
        setPrimaryKey(true);
    }
}
