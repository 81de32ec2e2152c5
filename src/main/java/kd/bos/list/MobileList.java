package kd.bos.list;

/**
 * The bill list of a mobile list form. It pages and selects like the PC list; the mobile view
 * loads pages by scrolling.
 */
public class MobileList extends BillList {
}
