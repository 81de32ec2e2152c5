// Stand-in for the platform's class FilterGrid.
package kd.bos.form.control;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.filter.FilterCondition;

/**
 * A grid of filter rows over one entity.
 */
public class FilterGrid extends Control {

    private String entityNumber;
    private final FilterGridState filterGridState = new FilterGridState();

    /** The number of the entity the rows filter. */
    @SimplePropertyAttribute
    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public FilterGridState getFilterGridState() {
        return filterGridState;
    }

    /** Shows this condition in the grid. */
    public void SetValue(FilterCondition filterCondition) {
        filterGridState.setFilterCondition(filterCondition);
        if (clientViewProxy != null) {
            clientViewProxy.invokeControlMethod(getKey(), "setValue", filterCondition);
        }
    }

    /**
     * The condition the grid holds.
     */
    public static class FilterGridState implements Serializable {

        private static final long serialVersionUID = 1L;

        private FilterCondition filterCondition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return filterCondition;
        }

        public void setFilterCondition(FilterCondition filterCondition) {
            this.filterCondition = filterCondition;
        }
    }
}
