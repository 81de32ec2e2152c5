package kd.bos.list.events;

/**
 * Called before the list queries its totals.
 */
public interface QuerySumDataListener {

    void querySumData(QuerySumDataEvent e);
}
