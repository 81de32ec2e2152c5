package kd.bos.list.events;

/**
 * Called before the list counts its rows exactly.
 */
public interface QueryRealCountListener {

    void queryRealCount(QueryRealCountEvent e);
}
