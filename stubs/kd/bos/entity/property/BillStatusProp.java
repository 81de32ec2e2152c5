// Stand-in for the platform's class BillStatusProp.
package kd.bos.entity.property;

public class BillStatusProp {
}
