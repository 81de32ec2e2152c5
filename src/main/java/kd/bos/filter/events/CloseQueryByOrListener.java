package kd.bos.filter.events;

/**
 * Listens for the or-query decision of a filter container.
 */
public interface CloseQueryByOrListener {

    /**
     * @param e call setQueryByOr(false) to switch the or-query off
     */
    void setQueryByOr(CloseQueryByOrEvent e);
}
