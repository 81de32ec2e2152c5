// Stand-in for the platform's class BillEntityType.
package kd.bos.entity;

public class BillEntityType {
}
