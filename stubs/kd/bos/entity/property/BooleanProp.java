// Stand-in for the platform's class BooleanProp.
package kd.bos.entity.property;

/** A check box field. */
public class BooleanProp extends FieldProp {

    public BooleanProp() {
        setPropertyType(Boolean.class);
        setDbType(java.sql.Types.BOOLEAN);
        setDefaultValue(Boolean.FALSE);
        setFilterControlType("checkbox");
        setClientType("checkbox");
    }
}
