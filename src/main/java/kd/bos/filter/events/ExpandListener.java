package kd.bos.filter.events;

/**
 * Listens for the filter container being expanded or collapsed.
 */
public interface ExpandListener {

    void expand(ExpandEvent e);
}
