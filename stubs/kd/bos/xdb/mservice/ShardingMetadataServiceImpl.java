// Stand-in for the platform's class ShardingMetadataServiceImpl.
package kd.bos.xdb.mservice;

public class ShardingMetadataServiceImpl {
}
