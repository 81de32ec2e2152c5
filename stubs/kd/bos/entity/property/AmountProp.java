// Stand-in for the platform's class AmountProp.
package kd.bos.entity.property;

public class AmountProp {
}
