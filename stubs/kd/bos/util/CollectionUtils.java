// Stand-in for the platform's class CollectionUtils.
package kd.bos.util;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;

/** Null-safe emptiness checks for collections, maps and arrays, handed on to commons-collections4 / commons-lang3. */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return org.apache.commons.collections4.CollectionUtils.isEmpty(c);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return MapUtils.isEmpty(m);
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    public static boolean isEmpty(Object[] a) {
        return ArrayUtils.isEmpty(a);
    }

    public static boolean isNotEmpty(Object[] a) {
        return !isEmpty(a);
    }
}
