// Stand-in for the platform's class ShardingMetadataService.
package kd.bos.xdb.mservice;

public class ShardingMetadataService {
}
