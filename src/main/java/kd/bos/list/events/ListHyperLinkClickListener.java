package kd.bos.list.events;

/**
 * Handles clicks on hyperlinks inside multi-value list cells.
 */
public interface ListHyperLinkClickListener {

    void hyperLinkClick(ListHyperLinkClickEvent e);
}
