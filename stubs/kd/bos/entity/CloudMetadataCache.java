// Stand-in for the platform's class CloudMetadataCache.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** The business clouds the host registered, by id. */
public class CloudMetadataCache {

    private static final Map<String, CloudInfo> CLOUDS = new LinkedHashMap<>();

    private CloudMetadataCache() {
    }

    public static synchronized void putCloudInfo(CloudInfo cloudInfo) {
        CLOUDS.put(cloudInfo.getId(), cloudInfo);
    }

    public static synchronized Map<String, CloudInfo> getAllCloudInfo() {
        return new LinkedHashMap<>(CLOUDS);
    }
}
