package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;

/**
 * The configurable part of a list column: caption, alignment, visibility and fixing as the designer
 * set them, overlaid with the per-user column settings (the "visible" and "fixed" entries of
 * {@link #getUserConfigColumnSettings()}).
 */
public interface IListColumnConfig {

    String LIST_FIELD_KEY = "listFieldKey";

    String CAPTION = "caption";

    String TEXT_ALIGN = "textAlign";

    String VISIBLE = "visible";

    String FIXED = "fixed";

    String CLASS = "class";

    String IS_HEADER_FIELD = "isHeaderField";

    String ENTITY_CAPTION = "entityCaption";

    String getListFieldKey();

    int getVisible();

    void setVisible(int visible);

    Map<String, Object> getUserConfigColumnSettings();

    void setUserConfigColumnSettings(Map<String, Object> userConfigColumnSettings);

    LocaleString getCaption();

    String getTextAlign();

    boolean isFixed();

    boolean isHeaderField();

    LocaleString getEntityCaption();

    /**
     * The visibility bit mask from the user's column setting, or the designed one when the user
     * set none.
     */
    default int getUserVisible() {
        Map<String, Object> settings = getUserConfigColumnSettings();
        if (settings != null && settings.get(VISIBLE) != null) {
            Object value = settings.get(VISIBLE);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            try {
                return Integer.parseInt(value.toString());
            } catch (NumberFormatException e) {
                return getVisible();
            }
        }
        return getVisible();
    }

    /**
     * Whether the user fixed the column, or the designed value when the user set nothing.
     */
    default boolean getUserFixed() {
        Map<String, Object> settings = getUserConfigColumnSettings();
        if (settings != null && settings.get(FIXED) != null) {
            Object value = settings.get(FIXED);
            return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
        }
        return isFixed();
    }

    /**
     * The column as the column-settings dialog shows it, with the user's overrides applied.
     */
    default Map<String, Object> getListColumnConfigMap(MainEntityType entityType) {
        Map<String, Object> map = new HashMap<>(16);
        map.put(LIST_FIELD_KEY, getListFieldKey());
        map.put(CAPTION, getCaption() == null ? "" : getCaption().toString());
        map.put(TEXT_ALIGN, getTextAlign());
        map.put(VISIBLE, getUserVisible());
        map.put(FIXED, getUserFixed());
        map.put(CLASS, getClass());
        map.put(IS_HEADER_FIELD, isHeaderField());
        map.put(ENTITY_CAPTION, getEntityCaption() != null ? getEntityCaption().getLocaleValue() : "");
        return map;
    }

    /**
     * The column as the designer configured it, without user overrides.
     */
    default Map<String, Object> getFactoryConfigColumnSetting() {
        Map<String, Object> map = new HashMap<>(16);
        map.put(LIST_FIELD_KEY, getListFieldKey());
        map.put(CAPTION, getCaption() == null ? "" : getCaption().toString());
        map.put(TEXT_ALIGN, getTextAlign());
        map.put(VISIBLE, getVisible());
        map.put(FIXED, isFixed());
        map.put(CLASS, getClass());
        map.put(IS_HEADER_FIELD, isHeaderField());
        map.put(ENTITY_CAPTION, getEntityCaption() != null ? getEntityCaption().getLocaleValue() : "");
        return map;
    }

    /**
     * The sort-setting entries of the column; each carries the list field key under "k". A plain
     * config column is not sortable.
     */
    default List<Map<String, Object>> getSortSetting(MainEntityType entityType) {
        return new ArrayList<>(0);
    }
}
