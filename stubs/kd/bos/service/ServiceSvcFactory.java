// Stand-in for the platform's class ServiceSvcFactory.
package kd.bos.service;

public class ServiceSvcFactory {
}
