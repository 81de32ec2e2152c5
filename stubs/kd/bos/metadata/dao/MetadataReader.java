// Stand-in for the platform's class MetadataReader.
package kd.bos.metadata.dao;

public class MetadataReader {
}
