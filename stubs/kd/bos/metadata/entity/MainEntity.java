// Stand-in for the platform's class MainEntity.
package kd.bos.metadata.entity;

import kd.bos.entity.MainEntityType;

/**
 * The root entity of a bill or basedata entity metadata.
 */
public class MainEntity extends Entity<MainEntityType, EntityItem<?>> {
}
