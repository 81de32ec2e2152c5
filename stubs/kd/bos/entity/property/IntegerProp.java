// Stand-in for the platform's class IntegerProp.
package kd.bos.entity.property;

/** An integer field. */
public class IntegerProp extends FieldProp {

    public IntegerProp() {
        setPropertyType(Integer.class);
        setDbType(java.sql.Types.INTEGER);
        setFilterControlType("number");
        setClientType("integer");
    }
}
