// Stand-in for the platform's class ShardingMetadataServiceImpl.
package kd.bos.xdb.mservice;

/** The stand-in's database has no sharded tables. */
public class ShardingMetadataServiceImpl implements ShardingMetadataService {

    @Override
    public boolean isXDBEnableByEntity(String entityNumber) {
        return false;
    }
}
