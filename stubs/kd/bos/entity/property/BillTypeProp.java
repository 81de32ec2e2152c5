// Stand-in for the platform's class BillTypeProp.
package kd.bos.entity.property;

/** A reference to a bill type. */
public class BillTypeProp extends BasedataProp {
}
