// Stand-in for the platform's class WithDistinctable.
package kd.bos.orm.query;

/** Asks a query for distinct rows. */
public class WithDistinctable {

    private static final WithDistinctable INSTANCE = new WithDistinctable();

    protected WithDistinctable() {
    }

    public static WithDistinctable get() {
        return INSTANCE;
    }
}
