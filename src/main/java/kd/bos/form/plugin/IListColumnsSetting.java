/*
 * Contract for saving list column settings given as a string, returning a result map.
 */
package kd.bos.form.plugin;

import java.util.Map;

public interface IListColumnsSetting {
    Map<String, Object> saveListColumnsSetting(String paramString);
}
