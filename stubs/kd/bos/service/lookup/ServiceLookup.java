// Stand-in for the platform's class ServiceLookup.
package kd.bos.service.lookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.service.DispatchService;
import kd.bos.service.ServiceFactory;

/**
 * Finds the service of an app. Every app is served locally: a {@link DispatchService} calls the
 * named factory class by reflection; other types come from {@link ServiceFactory}.
 */
public final class ServiceLookup {

    private static final DispatchService LOCAL_DISPATCH = ServiceLookup::dispatch;

    private ServiceLookup() {
    }

    /** The app that serves the given app: the app itself. */
    public static String getServiceAppId(String appId) {
        return appId;
    }

    public static <T> T lookup(Class<T> type, String appId) {
        if (type == DispatchService.class) {
            return type.cast(LOCAL_DISPATCH);
        }
        return ServiceFactory.getService(type);
    }

    private static Object dispatch(String factoryClassName, String serviceName, String methodName, Object... args) {
        try {
            return call(factoryClassName, serviceName, methodName, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new KDException(cause, BosErrorCode.bOS, String.valueOf(cause));
        } catch (ReflectiveOperationException e) {
            throw new KDException(e, BosErrorCode.bOS, e.toString());
        }
    }

    private static Object call(String factoryClassName, String serviceName, String methodName, Object[] args)
            throws ReflectiveOperationException {
        Class<?> factory = Class.forName(factoryClassName);
        Object service = factory.getMethod("getService", String.class).invoke(null, serviceName);
        if (service == null) {
            throw new KDException(BosErrorCode.bOS, "Service not found: " + serviceName + " in " + factoryClassName);
        }
        Object[] a = args == null ? new Object[0] : args;
        for (Method m : service.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == a.length) {
                m.setAccessible(true);
                return m.invoke(service, a);
            }
        }
        throw new KDException(BosErrorCode.bOS, "Method not found: " + serviceName + "." + methodName);
    }
}
