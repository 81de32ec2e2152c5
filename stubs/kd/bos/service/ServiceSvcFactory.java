// Stand-in for the platform's class ServiceSvcFactory.
package kd.bos.service;

/** Services of the service layer; the same registry as {@link ServiceFactory}. */
public final class ServiceSvcFactory {

    private ServiceSvcFactory() {
    }

    public static <T> T getService(Class<T> type) {
        return ServiceFactory.getService(type);
    }
}
