package kd.bos.list;

/**
 * The view of a mobile list form; its list loads further pages by scrolling.
 */
public interface IMobileListView extends IListView {
}
