// Stand-in for the platform's class RefBillProp.
package kd.bos.entity.property;

public class RefBillProp {
}
