// Stand-in for the platform's class SystemParamServiceHelper.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Public system parameters by key: none by default, settable by the host. */
public final class SystemParamServiceHelper {

    private static final Map<String, Object> PUBLIC_PARAMETERS = new ConcurrentHashMap<>();

    private SystemParamServiceHelper() {
    }

    /** The public parameter's value, or null when it is not set. */
    public static Object loadPublicParameterFromCache(String key) {
        return PUBLIC_PARAMETERS.get(key);
    }
}
