// Stand-in for the platform's class EntityMetadata.
package kd.bos.metadata.entity;

public class EntityMetadata {
}
