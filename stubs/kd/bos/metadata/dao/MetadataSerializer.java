// Stand-in for the platform's class MetadataSerializer.
package kd.bos.metadata.dao;

public class MetadataSerializer {
}
