/*
 * Single list event constant, getGridDataByFilter, with no fields or behavior.
 */
package kd.bos.list;

public enum ListEvent {
  getGridDataByFilter;
}
