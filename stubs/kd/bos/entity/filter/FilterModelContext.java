// Stand-in for the platform's class FilterModelContext.
package kd.bos.entity.filter;

/** Options of a filter model run: whether the rows are or-ed into one filter. */
public class FilterModelContext {

    private final boolean orQuery;

    public FilterModelContext(boolean orQuery) {
        this.orQuery = orQuery;
    }

    public boolean isOrQuery() {
        return orQuery;
    }
}
