// Stand-in for the platform's class HostObjectUtil.
package kd.sdk.kingscript.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Unwraps script-plug-in proxies to the host object behind them. */
public class HostObjectUtil {

    private HostObjectUtil() {
    }

    /**
     * For a java.lang.reflect.Proxy, the object its invocation handler hands out through a
     * getHostObject() method (null when it has none); any other object is its own host.
     */
    public static Object getHostObject(Object obj) {
        if (obj == null || !Proxy.isProxyClass(obj.getClass())) {
            return obj;
        }
        InvocationHandler handler = Proxy.getInvocationHandler(obj);
        try {
            Method m = handler.getClass().getMethod("getHostObject");
            return m.invoke(handler);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
