// Stand-in for the platform's class TypeChange.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;

/** Turns primary key values sent as text into the key type: digits become longs. */
public class TypeChange {

    private TypeChange() {
    }

    public static Object getRealPk(EntityType entityType, String pk) {
        return toPk(pk);
    }

    public static List<Object> getRealPkList(DynamicObjectType type, List<?> pks) {
        return toPkList(pks);
    }

    public static List<Object> getRealPkList(IDataEntityProperty prop, List<?> pks) {
        return toPkList(pks);
    }

    private static List<Object> toPkList(List<?> pks) {
        List<Object> list = new ArrayList<>();
        if (pks != null) {
            for (Object pk : pks) {
                list.add(toPk(pk));
            }
        }
        return list;
    }

    private static Object toPk(Object pk) {
        if (pk instanceof String) {
            String s = ((String) pk).trim();
            if (!s.isEmpty() && s.length() < 19 && s.chars().allMatch(c -> c >= '0' && c <= '9' || c == '-')) {
                try {
                    return Long.valueOf(s);
                } catch (NumberFormatException e) {
                    return pk;
                }
            }
        }
        return pk;
    }
}
