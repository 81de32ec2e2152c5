// Stand-in for the platform's class DistributeSessionlessCache.
package kd.bos.cache;

public class DistributeSessionlessCache {
}
