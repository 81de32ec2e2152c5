package kd.bos.report.filter;

import kd.bos.report.events.SearchEvent;

/**
 * Receives the searches of a report filter panel.
 */
public interface SearchListener {

    /**
     * @param e carries the query parameter built from the filter panel
     */
    void search(SearchEvent e);
}
