package kd.bos.list.events;

/**
 * Called before the list checks whether its rows exceed the counted maximum.
 */
public interface QueryExceedMaxCountListener {

    void queryExceedMaxCount(QueryExceedMaxCountEvent e);
}
