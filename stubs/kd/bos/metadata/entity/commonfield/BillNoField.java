// Stand-in for the platform's class BillNoField.
package kd.bos.metadata.entity.commonfield;

/**
 * The bill number field of a bill.
 */
public class BillNoField extends TextField {
}
