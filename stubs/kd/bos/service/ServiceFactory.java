// Stand-in for the platform's class ServiceFactory.
package kd.bos.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Platform services by type (and by name for {@link DispatchService}). The host registers
 * implementations; an unregistered interface gets a local stand-in that runs the interface's
 * default methods; an interface with a method that has no default fails.
 */
public class ServiceFactory {

    private static final Map<Class<?>, Object> BY_TYPE = new ConcurrentHashMap<>();
    private static final Map<String, Object> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, String> ALIASES = Map.of(
            "IAttachmentService", "kd.bos.mservice.attachment.IAttachmentService");

    protected ServiceFactory() {
    }

    /** Registers the implementation of a service type, also under its simple and full name. */
    public static <T> void register(Class<T> type, T service) {
        BY_TYPE.put(type, service);
        BY_NAME.put(type.getSimpleName(), service);
        BY_NAME.put(type.getName(), service);
    }

    public static <T> T getService(Class<T> type) {
        Object service = BY_TYPE.get(type);
        if (service == null) {
            service = BY_TYPE.computeIfAbsent(type, ServiceFactory::createDefault);
        }
        return type.cast(service);
    }

    /**
     * The service registered under the name; else, when the name is a full class name (or the
     * simple name of a known platform service), the service of that type; else null.
     */
    public static Object getService(String name) {
        Object service = BY_NAME.get(name);
        if (service != null) {
            return service;
        }
        try {
            return getService(Class.forName(ALIASES.getOrDefault(name, name)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object createDefault(Class<?> type) {
        if (!type.isInterface()) {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No service registered for " + type.getName(), e);
            }
        }
        for (Method method : type.getMethods()) {
            if (Modifier.isAbstract(method.getModifiers())) {
                throw new IllegalStateException("No service registered for " + type.getName());
            }
        }
        InvocationHandler handler = (proxy, method, args) -> method.getDeclaringClass() == Object.class
                ? objectMethod(type, proxy, method, args) : InvocationHandler.invokeDefault(proxy, method, args);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
    }

    private static Object objectMethod(Class<?> type, Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "local " + type.getName();
        }
    }
}
