// Stand-in for the platform's enum MobileFormPosition.
package kd.bos.bill;

/**
 * Where a mobile form slides in.
 */
public enum MobileFormPosition {
    Center,
    Bottom
}
