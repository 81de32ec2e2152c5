// Stand-in for the platform's class MasterBasedataProp.
package kd.bos.entity.property;

/** A reference from base data to its master base data. */
public class MasterBasedataProp extends BasedataProp {
}
