// Stand-in for the platform's class DecimalProp.
package kd.bos.entity.property;

public class DecimalProp {
}
