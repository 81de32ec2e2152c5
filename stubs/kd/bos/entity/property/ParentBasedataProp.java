// Stand-in for the platform's class ParentBasedataProp.
package kd.bos.entity.property;

/** A reference to the parent of a tree base data. */
public class ParentBasedataProp extends GroupProp {
}
