// Stand-in for the platform's class CollectionUtils.
package kd.bos.entity.plugin.support.util;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks. */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
