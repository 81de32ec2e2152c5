// Stand-in for the platform's class DistributeCacheHAPolicy.
package kd.bos.cache;

public class DistributeCacheHAPolicy {
}
