// Stand-in for the platform's class ServiceFactory.
package kd.fi.ai.servicehelper;

/**
 * The voucher app's services by name, for calls dispatched to that app: looked up like
 * {@link kd.bos.service.ServiceFactory#getService(String)}.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static Object getService(String name) {
        return kd.bos.service.ServiceFactory.getService(name);
    }
}
