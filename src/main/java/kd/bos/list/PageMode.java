package kd.bos.list;

/**
 * How the list pages: Default counts the rows and shows page numbers; Simplest only offers next
 * and previous and does not count.
 */
public enum PageMode {
    Default,
    Simplest
}
