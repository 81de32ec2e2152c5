// Stand-in for the platform's class GroupProp.
package kd.bos.entity.property;

/** A reference to a base data's group. */
public class GroupProp extends BasedataProp {
}
