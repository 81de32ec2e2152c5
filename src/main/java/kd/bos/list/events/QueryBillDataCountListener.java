package kd.bos.list.events;

/**
 * Called before the list counts its bills.
 */
public interface QueryBillDataCountListener {

    void queryBillDataCount(QueryBillDataCountEvent e);
}
