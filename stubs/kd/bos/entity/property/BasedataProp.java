// Stand-in for the platform's class BasedataProp.
package kd.bos.entity.property;

public class BasedataProp {
}
