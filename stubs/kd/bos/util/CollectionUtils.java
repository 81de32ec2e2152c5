// Stand-in for the platform's class CollectionUtils.
package kd.bos.util;

import java.util.Collection;

/** Null-safe emptiness checks for collections, handed on to commons-collections4. */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return org.apache.commons.collections4.CollectionUtils.isEmpty(c);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}
