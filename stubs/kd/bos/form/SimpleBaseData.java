// Stand-in for the platform's class SimpleBaseData.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

/**
 * The ids and display names of some basedata, in the same order.
 */
public class SimpleBaseData {

    private final List<String> ids;
    private final List<Object> values;

    public SimpleBaseData(List<String> ids, List<Object> values) {
        this.ids = ids;
        this.values = values;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * Loads the names of the basedata the rows point at. A row whose basedata no longer exists
     * gets an empty name.
     */
    public static SimpleBaseData loadSimpleBaseDataWithPkToName(BasedataEntityType basedataEntityType,
            ListSelectedRowCollection rows, String fieldKey, MainEntityType billEntityType, String fieldName) {
        List<Object> pks = new ArrayList<>();
        for (ListSelectedRow row : rows) {
            pks.add(row.getPrimaryKeyValue());
        }
        return load(basedataEntityType, pks, basedataEntityType.getNameProperty());
    }

    static SimpleBaseData load(MainEntityType entityType, List<Object> pks, String displayProperty) {
        Map<Object, DynamicObject> loaded = BusinessDataReader.loadFromCache(pks.toArray(), entityType);
        List<String> ids = new ArrayList<>(pks.size());
        List<Object> values = new ArrayList<>(pks.size());
        for (Object pk : pks) {
            ids.add(String.valueOf(pk));
            DynamicObject data = findByPk(loaded, pk);
            Object value = data == null || displayProperty == null ? null : data.get(displayProperty);
            values.add(value == null ? "" : value.toString());
        }
        return new SimpleBaseData(ids, values);
    }

    private static DynamicObject findByPk(Map<Object, DynamicObject> loaded, Object pk) {
        DynamicObject data = loaded.get(pk);
        if (data == null) {
            for (Map.Entry<Object, DynamicObject> entry : loaded.entrySet()) {
                if (String.valueOf(entry.getKey()).equals(String.valueOf(pk))) {
                    return entry.getValue();
                }
            }
        }
        return data;
    }
}
