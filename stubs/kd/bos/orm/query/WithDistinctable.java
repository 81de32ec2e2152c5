// Stand-in for the platform's class WithDistinctable.
package kd.bos.orm.query;

public class WithDistinctable {
}
