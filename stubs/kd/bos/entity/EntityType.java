// Stand-in for the platform's class EntityType.
package kd.bos.entity;

public class EntityType {
}
