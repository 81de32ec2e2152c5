// Stand-in for the platform's class ServiceFactory.
package kd.fi.gl.servicehelper;

public class ServiceFactory {
}
