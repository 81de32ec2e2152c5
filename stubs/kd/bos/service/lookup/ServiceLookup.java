// Stand-in for the platform's class ServiceLookup.
package kd.bos.service.lookup;

public class ServiceLookup {
}
