// Stand-in for the platform's class LongProp.
package kd.bos.entity.property;

/** A long-valued field; the ids of entities are ones. */
public class LongProp extends PKFieldProp {

    public LongProp() {
        setPropertyType(Long.class);
        setDbType(java.sql.Types.BIGINT);
        setClientType("long");
    }
}
