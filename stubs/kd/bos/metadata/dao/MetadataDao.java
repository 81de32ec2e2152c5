// Stand-in for the platform's class MetadataDao.
package kd.bos.metadata.dao;

public class MetadataDao {
}
