// Stand-in for the platform's class FlexEntityMetaUtils.
package kd.bos.entity.flex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The dimensions of each flex type, as the host registered them. */
public class FlexEntityMetaUtils {

    private static final Map<Integer, List<FlexProperty>> FLEX_TYPES = new ConcurrentHashMap<>();

    private FlexEntityMetaUtils() {
    }

    public static void putFlexProperties(int flexTypeId, List<FlexProperty> properties) {
        FLEX_TYPES.put(flexTypeId, new ArrayList<>(properties));
    }

    /** The dimensions of the flex type (a new list; empty when the type is unknown). */
    public static List<FlexProperty> getFlexProperties(int flexTypeId) {
        return new ArrayList<>(FLEX_TYPES.getOrDefault(flexTypeId, new ArrayList<>()));
    }
}
