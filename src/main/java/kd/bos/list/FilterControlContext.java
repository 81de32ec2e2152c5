package kd.bos.list;

/**
 * The filter container's own part of the shared control context.
 */
public class FilterControlContext {

    /**
     * Whether the filter container runs its search when it is bound.
     */
    private boolean triggerSearch = true;

    public boolean isTriggerSearch() {
        return triggerSearch;
    }

    public void setTriggerSearch(boolean triggerSearch) {
        this.triggerSearch = triggerSearch;
    }
}
