// Stand-in for the platform's class BR.
package kd.bos.entity.rule;

public class BR {
}
