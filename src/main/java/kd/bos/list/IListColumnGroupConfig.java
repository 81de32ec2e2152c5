package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;

/**
 * A column group: a column config that holds other column configs.
 */
public interface IListColumnGroupConfig extends IListColumnConfig {

    /**
     * The direct child column configs of the group.
     */
    List<IListColumnConfig> getListColumnConfigList();

    /**
     * The group's own config with its children's configs nested under "children".
     */
    @Override
    default Map<String, Object> getListColumnConfigMap(MainEntityType entityType) {
        Map<String, Object> map = IListColumnConfig.super.getListColumnConfigMap(entityType);
        List<Map<String, Object>> children = new ArrayList<>();
        for (IListColumnConfig child : getListColumnConfigList()) {
            children.add(child.getListColumnConfigMap(entityType));
        }
        map.put("children", children);
        return map;
    }

    /**
     * The sort settings of all columns inside the group.
     */
    @Override
    default List<Map<String, Object>> getSortSetting(MainEntityType entityType) {
        List<Map<String, Object>> sortSetting = new ArrayList<>();
        for (IListColumnConfig child : getListColumnConfigList()) {
            sortSetting.addAll(child.getSortSetting(entityType));
        }
        return sortSetting;
    }
}
