package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.AbstractGrid;

/**
 * Turns the rows the client reports as selected (row keys and row data) into list selected rows:
 * primary key, entry and sub-entry primary keys, bill number / number / name and row key. The row
 * data columns follow the list's cached list fields; the key fields say which of them hold the
 * keys.
 */
public class BillListSelection {

    private static final String PK = "pk";

    private static final String BILL_NO = "billno";

    private static final String NUMBER = "number";

    private static final String NAME = "name";

    private static final String ID_SUFFIX = ".id";

    private final BillList billList;

    private List<String> cachedListFields = new ArrayList<>();

    private Map<String, String> cachedListKeyFields = new HashMap<>();

    public BillListSelection(BillList billList) {
        this.billList = billList;
    }

    /**
     * The list field keys in the order of the row data columns.
     */
    public void setCachedListFields(List<String> cachedListFields) {
        this.cachedListFields = cachedListFields != null ? cachedListFields : new ArrayList<>();
    }

    /**
     * The key fields by role ("pk", "billno", "number", "name").
     */
    public void setCachedListKeyFields(Map<String, String> cachedListKeyFields) {
        this.cachedListKeyFields = cachedListKeyFields != null ? cachedListKeyFields : new HashMap<>();
    }

    /**
     * One selected row per row key, built from the row data at the same position. Rows without
     * data carry only their row key.
     */
    public ListSelectedRowCollection getRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        if (rowKeys == null) {
            return rows;
        }
        for (int i = 0; i < rowKeys.size(); i++) {
            Integer rowKey = rowKeys.get(i);
            List<Object> rowData = rowDatas != null && i < rowDatas.size() ? rowDatas.get(i) : null;
            rows.add(createSelectedRow(rowKey == null ? -1 : rowKey, field -> valueOf(rowData, field)));
        }
        return rows;
    }

    /**
     * The rows selected on the current page: the rows the grid state holds as selected, taken
     * from the page's rows (or built from the selected row data the client sent).
     */
    @SuppressWarnings("unchecked")
    public ListSelectedRowCollection getCurrentPageSelectedRows() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        AbstractGrid.GridState state = billList.getEntryState();
        Object selRows = state.get("selRows");
        if (!(selRows instanceof List)) {
            return rows;
        }
        List<Integer> rowKeys = new ArrayList<>();
        for (Object key : (List<Object>) selRows) {
            if (key instanceof Number) {
                rowKeys.add(((Number) key).intValue());
            } else if (key != null) {
                rowKeys.add(Integer.parseInt(key.toString()));
            }
        }
        Object selDatas = state.get("selDatas");
        if (selDatas instanceof List && !((List<Object>) selDatas).isEmpty()) {
            return getRowSelection(rowKeys, (List<List<Object>>) selDatas);
        }
        for (ListSelectedRow row : billList.getCurrentListAllRowCollection()) {
            if (rowKeys.contains(row.getRowKey())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Builds a selected row; the function gives the value of a list field key.
     */
    ListSelectedRow createSelectedRow(int rowKey, Function<String, Object> valueOf) {
        refresh();
        ListSelectedRow row = new ListSelectedRow();
        row.setRowKey(rowKey);
        String pkField = cachedListKeyFields.get(PK);
        if (pkField != null) {
            row.setPrimaryKeyValue(valueOf.apply(pkField));
        }
        List<String> entryKeyFields = getEntryKeyFields(pkField);
        if (!entryKeyFields.isEmpty()) {
            String entryKeyField = entryKeyFields.get(0);
            row.setEntryEntityKey(entryKeyField.substring(0, entryKeyField.length() - ID_SUFFIX.length()));
            row.setEntryPrimaryKeyValue(valueOf.apply(entryKeyField));
        }
        if (entryKeyFields.size() > 1) {
            String subEntryKeyField = entryKeyFields.get(1);
            row.setSubEntryEntityKey(subEntryKeyField.substring(0, subEntryKeyField.length() - ID_SUFFIX.length()));
            row.setSubEntryPrimaryKeyValue(valueOf.apply(subEntryKeyField));
        }
        row.setBillNo(toText(valueOf, cachedListKeyFields.get(BILL_NO)));
        row.setNumber(toText(valueOf, cachedListKeyFields.get(NUMBER)));
        row.setName(toText(valueOf, cachedListKeyFields.get(NAME)));
        return row;
    }

    /**
     * Takes the list fields and key fields the list cached at its last query, when it has cached
     * them since this selection was seeded.
     */
    private void refresh() {
        ListCache listCache = billList.getListCache();
        if (listCache == null) {
            return;
        }
        List<String> listFields = listCache.getCachedListFields();
        if (!listFields.isEmpty()) {
            cachedListFields = listFields;
        }
        Map<String, String> keyFields = listCache.getCachedListKeyFields();
        if (keyFields != null && !keyFields.isEmpty()) {
            cachedListKeyFields = keyFields;
        }
    }

    /**
     * The entry and sub-entry primary key fields ("entry.id"), in list field order.
     */
    private List<String> getEntryKeyFields(String pkField) {
        List<String> fields = new ArrayList<>(2);
        for (String field : cachedListFields) {
            if (field != null && field.endsWith(ID_SUFFIX) && !field.equals(pkField)
                    && field.indexOf('.') == field.length() - ID_SUFFIX.length()) {
                fields.add(field);
            }
        }
        return fields;
    }

    private Object valueOf(List<Object> rowData, String field) {
        if (rowData == null || field == null) {
            return null;
        }
        int index = cachedListFields.indexOf(field);
        return index >= 0 && index < rowData.size() ? rowData.get(index) : null;
    }

    private static String toText(Function<String, Object> valueOf, String field) {
        if (field == null) {
            return null;
        }
        Object value = valueOf.apply(field);
        return value == null ? null : value.toString();
    }
}
