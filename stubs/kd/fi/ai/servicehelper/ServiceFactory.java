// Stand-in for the platform's class ServiceFactory.
package kd.fi.ai.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The voucher app's services by name, for calls dispatched to that app. Unregistered names are
 * looked up like {@link kd.bos.service.ServiceFactory#getService(String)}.
 */
public final class ServiceFactory {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceFactory() {
    }

    public static Object getService(String name) {
        Object service = SERVICES.get(name);
        return service != null ? service : kd.bos.service.ServiceFactory.getService(name);
    }
}
