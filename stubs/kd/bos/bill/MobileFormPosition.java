// Stand-in for the platform's class MobileFormPosition.
package kd.bos.bill;

public class MobileFormPosition {
}
