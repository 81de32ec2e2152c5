// Stand-in for the platform's class Entity.
package kd.bos.metadata.entity;

public class Entity<T, U> {
}
