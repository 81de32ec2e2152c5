package kd.bos.filter;

import java.util.List;

/**
 * A grid of filter columns in the filter container (fast, common or scheme).
 */
public interface IFilterGridView {

    /**
     * @return the filter columns of the grid
     */
    List<FilterColumn> getFilterColumns();

    /**
     * @return the key of the grid's section in the client metadata: "fast", "common" or "scheme"
     */
    String getClientKey();

    /**
     * Sets the default values of every column.
     */
    void initDefaultValues();
}
