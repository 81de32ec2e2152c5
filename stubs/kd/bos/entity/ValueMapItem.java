// Stand-in for the platform's class ValueMapItem.
package kd.bos.entity;

public class ValueMapItem {
}
