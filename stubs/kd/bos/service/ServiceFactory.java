// Stand-in for the platform's class ServiceFactory.
package kd.bos.service;

public class ServiceFactory {
}
