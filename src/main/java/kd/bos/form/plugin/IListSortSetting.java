/*
 * Contract for saving list sort settings given as a string, returning the resulting sort fields.
 */
package kd.bos.form.plugin;

import java.util.List;

import kd.bos.list.FieldSort;

public interface IListSortSetting {
    List<FieldSort> saveSortSetting(String paramString);
}
