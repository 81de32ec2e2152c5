// Stand-in for the platform's class TimeProp.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

/** A time-of-day field; its value is the number of seconds since midnight. */
public class TimeProp extends FieldProp {

    public TimeProp() {
        setPropertyType(Integer.class);
        setDbType(java.sql.Types.INTEGER);
        setClientType("time");
    }

    /** The entity's value of this field as "HH:mm:ss" ("" when empty). */
    public Object getBasePropDisplayValue(DynamicObject dataEntity) {
        Object v = dataEntity == null ? null : getValue(dataEntity);
        if (v == null || v.toString().isEmpty()) {
            return "";
        }
        int seconds = v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
