// Stand-in for the platform's class GroupProp.
package kd.bos.entity.property;

public class GroupProp {
}
