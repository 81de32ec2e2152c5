package kd.bos.list;

/**
 * A control inside a bill list (its grid or card view) that needs the list as its parent.
 */
public interface IListChild {

    void setParent(BillList parent);
}
