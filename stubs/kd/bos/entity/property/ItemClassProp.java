// Stand-in for the platform's class ItemClassProp.
package kd.bos.entity.property;

public class ItemClassProp {
}
