// Stand-in for the platform's class EntityMetadataUtil.
package kd.bos.metadata.dao;

public class EntityMetadataUtil {
}
