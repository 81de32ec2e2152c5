// Stand-in for the platform's class BillEntity.
package kd.bos.metadata.entity;

/**
 * The root entity of a bill: it becomes a BillEntityType whose bill number and status are its
 * BillNoField and BillStatusField.
 */
public class BillEntity extends MainEntity {
}
