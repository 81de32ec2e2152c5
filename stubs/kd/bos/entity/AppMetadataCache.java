// Stand-in for the platform's class AppMetadataCache.
package kd.bos.entity;

public class AppMetadataCache {
}
