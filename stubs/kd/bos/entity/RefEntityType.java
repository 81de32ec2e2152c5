// Stand-in for the platform's class RefEntityType.
package kd.bos.entity;

public class RefEntityType {
}
