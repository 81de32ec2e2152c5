// Stand-in for the platform's class QtyProp.
package kd.bos.entity.property;

public class QtyProp {
}
