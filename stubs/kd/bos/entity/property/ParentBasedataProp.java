// Stand-in for the platform's class ParentBasedataProp.
package kd.bos.entity.property;

public class ParentBasedataProp {
}
