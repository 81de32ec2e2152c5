// Stand-in for the platform's class EntityMetadataProvider.
package kd.bos.entity;

public class EntityMetadataProvider {
}
