// Stand-in for the platform's class BillStatusProp.
package kd.bos.entity.property;

/** A bill's status field: a combo of status codes. */
public class BillStatusProp extends ComboProp {
}
