// Stand-in for the platform's class BasedataEntity.
package kd.bos.metadata.entity;

/**
 * The root entity of a base data: it becomes a BasedataEntityType (number and name properties
 * "number" and "name").
 */
public class BasedataEntity extends MainEntity {
}
