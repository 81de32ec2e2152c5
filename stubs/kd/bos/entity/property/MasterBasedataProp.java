// Stand-in for the platform's class MasterBasedataProp.
package kd.bos.entity.property;

public class MasterBasedataProp {
}
