// Stand-in for the platform's interface ShardingMetadataService.
package kd.bos.xdb.mservice;

/** Which entities are stored in sharded tables. */
public interface ShardingMetadataService {

    boolean isXDBEnableByEntity(String entityNumber);
}
