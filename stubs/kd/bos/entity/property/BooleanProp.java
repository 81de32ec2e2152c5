// Stand-in for the platform's class BooleanProp.
package kd.bos.entity.property;

public class BooleanProp {
}
