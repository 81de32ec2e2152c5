// Stand-in for the platform's interface DispatchService.
package kd.bos.service;

/** Calls a method of a service that a factory class hands out by name. */
@FunctionalInterface
public interface DispatchService {

    /**
     * Gets the service {@code serviceName} from the factory class {@code factoryClassName}
     * (its static {@code getService(String)}) and calls {@code methodName} with the arguments.
     */
    Object invoke(String factoryClassName, String serviceName, String methodName, Object... args);
}
