// Stand-in for the platform's class WithEntityEntryDistinctable.
package kd.bos.orm.query;

/** Asks a query for distinct rows when entry fields multiply the header rows. */
public class WithEntityEntryDistinctable extends WithDistinctable {

    private static final WithEntityEntryDistinctable INSTANCE = new WithEntityEntryDistinctable();

    protected WithEntityEntryDistinctable() {
    }

    public static WithEntityEntryDistinctable get() {
        return INSTANCE;
    }
}
