// Stand-in for the platform's class BillShowParameter.
package kd.bos.bill;

public class BillShowParameter {
}
