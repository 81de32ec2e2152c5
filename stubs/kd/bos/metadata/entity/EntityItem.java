// Stand-in for the platform's class EntityItem.
package kd.bos.metadata.entity;

public class EntityItem<T> {
}
