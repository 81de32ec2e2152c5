// Stand-in for the platform's class QtyProp.
package kd.bos.entity.property;

/** A quantity field. */
public class QtyProp extends DecimalProp {
}
