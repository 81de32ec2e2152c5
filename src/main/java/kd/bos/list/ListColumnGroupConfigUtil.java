package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * Key helpers for column configs.
 */
public final class ListColumnGroupConfigUtil {

    private ListColumnGroupConfigUtil() {
    }

    /**
     * The key user column settings are stored under: the list field key, or the control key of a
     * column without one.
     */
    public static String getListFieldKey(IListColumnConfig listColumnConfig) {
        if (listColumnConfig == null) {
            return null;
        }
        String listFieldKey = listColumnConfig.getListFieldKey();
        if (listFieldKey == null && listColumnConfig instanceof Control) {
            return ((Control) listColumnConfig).getKey();
        }
        return listFieldKey;
    }
}
