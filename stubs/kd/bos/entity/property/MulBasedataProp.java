// Stand-in for the platform's class MulBasedataProp.
package kd.bos.entity.property;

public class MulBasedataProp {
}
