package kd.bos.list.events;

/**
 * Registered on a list for setting cell data.
 */
public interface SetCellsDataListener {
}
