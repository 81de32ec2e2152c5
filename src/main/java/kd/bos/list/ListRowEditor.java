package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.data.BusinessDataReader;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.permission.api.FieldControlRule;

/**
 * Saves cells edited in an editable list and rebinds the list. Each entry of the posted map is a
 * field key with [primary key, new value].
 */
public class ListRowEditor {

    private final BillList billList;

    public ListRowEditor(BillList billList) {
        this.billList = billList;
    }

    /**
     * Writes the new values to their bills, saves them and refreshes the list. Only a column the
     * list shows and its plug-ins made editable, and that the user may read and write, is written.
     */
    public void updateValue(Map<String, List<Object>> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Parsing the shown columns fires the plug-ins' column event, which names the editable ones.
        List<String> shownKeys = billList.getShowListColumns().stream().map(IListColumn::getListFieldKey)
                .collect(Collectors.toList());
        BeforeCreateListColumnsArgs columnsArgs = billList.getBeforeCreateListColumnsArgs();
        FieldControlRule rule = ListPermissionService.getFieldControlRule(billList.getFieldControlRules());
        Map<Object, Map<String, Object>> changesByPk = new LinkedHashMap<>();
        for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
            List<Object> pkAndValue = entry.getValue();
            if (pkAndValue == null || pkAndValue.isEmpty() || pkAndValue.get(0) == null) {
                continue;
            }
            String fieldKey = entry.getKey();
            if (!shownKeys.contains(fieldKey) || !columnsArgs.getEditableColumnKeys().contains(fieldKey)
                    || rule.getCanNotReadFields().contains(fieldKey) || rule.getCanNotWriteFields().contains(fieldKey)) {
                continue;
            }
            changesByPk.computeIfAbsent(pkAndValue.get(0), pk -> new LinkedHashMap<>())
                    .put(entry.getKey(), pkAndValue.size() > 1 ? pkAndValue.get(1) : null);
        }
        if (changesByPk.isEmpty()) {
            return;
        }
        MainEntityType entityType = (MainEntityType) billList.getEntityType();
        Map<Object, DynamicObject> bills = BusinessDataReader.loadFromCache(changesByPk.keySet().toArray(), entityType);
        List<DynamicObject> changed = new ArrayList<>(bills.size());
        for (Map.Entry<Object, Map<String, Object>> change : changesByPk.entrySet()) {
            DynamicObject bill = bills.get(change.getKey());
            if (bill == null) {
                continue;
            }
            for (Map.Entry<String, Object> value : change.getValue().entrySet()) {
                bill.set(value.getKey(), value.getValue());
            }
            changed.add(bill);
        }
        if (!changed.isEmpty()) {
            BusinessDataWriter.save(entityType, changed.toArray());
            billList.refresh();
        }
    }
}
