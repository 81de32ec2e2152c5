// Stand-in for the platform's interface IMobileBillView.
package kd.bos.bill;

public interface IMobileBillView {
}
