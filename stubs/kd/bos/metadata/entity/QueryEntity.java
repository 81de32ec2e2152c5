// Stand-in for the platform's class QueryEntity.
package kd.bos.metadata.entity;

public class QueryEntity {
}
