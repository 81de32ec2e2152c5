// Stand-in for the platform's class BillTypeProp.
package kd.bos.entity.property;

public class BillTypeProp {
}
