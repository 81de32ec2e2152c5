// Stand-in for the platform's class IntegerProp.
package kd.bos.entity.property;

public class IntegerProp {
}
