// Stand-in for the platform's class LongProp.
package kd.bos.entity.property;

public class LongProp {
}
