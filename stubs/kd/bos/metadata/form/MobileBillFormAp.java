// Stand-in for the platform's class MobileBillFormAp.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Design metadata of a mobile bill form.
 */
public class MobileBillFormAp extends FormAp {

    /** The client maps of menu items: {id, name, opk} each, in order. */
    public static List<Map<String, Object>> createMenu(List<MenuItem> menuItems) {
        List<Map<String, Object>> menu = new ArrayList<>();
        if (menuItems == null) {
            return menu;
        }
        for (MenuItem item : menuItems) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", item.getKey());
            map.put("name", item.getMenuName());
            if (item.getOperationKey() != null) {
                map.put("opk", item.getOperationKey());
            }
            menu.add(map);
        }
        return menu;
    }
}
