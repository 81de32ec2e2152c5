// Stand-in for the platform's class CloudMetadataCache.
package kd.bos.entity;

public class CloudMetadataCache {
}
