// Stand-in for the platform's class FlexProp.
package kd.bos.entity.property;

public class FlexProp {
}
