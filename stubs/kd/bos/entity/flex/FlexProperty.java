// Stand-in for the platform's class FlexProperty.
package kd.bos.entity.flex;

public class FlexProperty {
}
