package kd.bos.list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.AbstractGrid;

/**
 * Keeps a list's selection in its page cache across pages and requests: the selected rows of all
 * pages, the selected rows of the current page and the rows appended by the client. Rows are the
 * same row when their key strings match (with merged rows: when their primary keys match).
 */
public class BillListSelectedRowsParser {

    private final ListCache listCache;

    private final BillListSelection billListSelection;

    private final boolean mergeRow;

    private final boolean multi;

    private final boolean clearPageRowCache;

    private final BillList billList;

    public BillListSelectedRowsParser(ListCache listCache, BillListSelection billListSelection, boolean mergeRow,
            boolean multi, boolean clearPageRowCache, BillList billList) {
        this.listCache = listCache;
        this.billListSelection = billListSelection;
        this.mergeRow = mergeRow;
        this.multi = multi;
        this.clearPageRowCache = clearPageRowCache;
        this.billList = billList;
    }

    /**
     * The selected rows of queried list rows (for example all rows of a select-all): one row per
     * data row, with the data row's index as row key.
     */
    public ListSelectedRowCollection getAllListSelectedRow(DynamicObjectCollection collection) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        if (collection == null) {
            return rows;
        }
        int rowKey = 0;
        for (DynamicObject dataRow : collection) {
            rows.add(billListSelection.createSelectedRow(rowKey++, field -> valueOf(dataRow, field)));
        }
        return rows;
    }

    /**
     * Adds rows to and removes rows from the cached selection, then returns the target filled with
     * the resulting selection: the current page's selected rows (with the page's row keys) before
     * those of other pages (with no row key). With neither rows to add nor to remove, this only
     * reads the selection. A single-select list keeps at most one row.
     */
    public ListSelectedRowCollection initSelectedRows(ListSelectedRowCollection target,
            ListSelectedRowCollection addRows, ListSelectedRowCollection removeRows) {
        ListSelectedRowCollection cached = listCache.getCachedSelectedRows();
        if (addRows != null || removeRows != null) {
            if (addRows != null) {
                if (multi) {
                    Set<String> keys = keysOf(cached);
                    for (ListSelectedRow row : addRows) {
                        if (keys.add(keyOf(row))) {
                            cached.add(row);
                        }
                    }
                } else {
                    cached = new ListSelectedRowCollection();
                    if (!addRows.isEmpty()) {
                        cached.add(addRows.get(0));
                    }
                }
            }
            if (removeRows != null) {
                Set<String> removeKeys = keysOf(removeRows);
                cached.removeIf(row -> removeKeys.contains(keyOf(row)));
            }
            listCache.putCachedSelectedRows(cached);
            listCache.putCurrentCachedSelectedRows(pageRowsOf(cached));
        }
        Set<String> targetKeys = keysOf(target);
        ListSelectedRowCollection rows = pageRowsOf(cached);
        // Rows of other pages have no row on this page: copies without a row key.
        ListSelectedRowCollection others = ListSelectedRowCollection.deSerialize(cached.serialize());
        others.forEach(row -> row.setRowKey(-1));
        rows.addAll(others);
        for (ListSelectedRow row : rows) {
            if (targetKeys.add(keyOf(row))) {
                target.add(row);
            }
        }
        return target;
    }

    /**
     * Completes the cached selected rows that carry no bill number, number or name (rows
     * preselected by primary key) from the current page's rows.
     */
    public void loadNotExistsSelectedRows() {
        ListSelectedRowCollection cached = listCache.getCachedSelectedRows();
        if (cached.isEmpty()) {
            return;
        }
        ListSelectedRowCollection pageRows = billList.getCurrentListAllRowCollection();
        boolean changed = false;
        for (int i = 0; i < cached.size(); i++) {
            ListSelectedRow row = cached.get(i);
            if (row.getBillNo() != null || row.getNumber() != null || row.getName() != null) {
                continue;
            }
            for (ListSelectedRow pageRow : pageRows) {
                if (keyOf(pageRow).equals(keyOf(row)) || sameBill(row, pageRow)) {
                    cached.set(i, pageRow);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            listCache.putCachedSelectedRows(cached);
        }
    }

    /**
     * Marks the selection among the given rows of the current page: the rows that are selected
     * (with the list's preselected rows seeding an empty selection). A new query (clearing the
     * page row cache) of a single-select list keeps its selection. Returns the current page's
     * selected rows.
     */
    public ListSelectedRowCollection restoreSelection(ListSelectedRowCollection pageRows) {
        ListSelectedRowCollection cached = listCache.getCachedSelectedRows();
        if (cached.isEmpty()) {
            ListSelectedRowCollection preselected = billList.getListShowParameterSelectedRows();
            if (preselected != null && !preselected.isEmpty()) {
                if (multi) {
                    cached.addAll(preselected);
                } else {
                    cached.add(preselected.get(0));
                }
                listCache.putCachedSelectedRows(cached);
            }
        }
        ListSelectedRowCollection current = new ListSelectedRowCollection();
        if (pageRows != null) {
            Set<String> keys = keysOf(cached);
            for (ListSelectedRow pageRow : pageRows) {
                if (keys.contains(keyOf(pageRow)) || containsBill(cached, pageRow)) {
                    current.add(pageRow);
                }
            }
        }
        listCache.putCurrentCachedSelectedRows(current);
        return current;
    }

    /**
     * Keeps only the cached selected rows that pass the predicate and saves the list cache.
     * Returns the row keys of the current page's rows that stay selected.
     */
    public List<Integer> cacheSelection(Predicate<ListSelectedRow> keep) {
        ListSelectedRowCollection cached = listCache.getCachedSelectedRows();
        cached.removeIf(row -> !keep.test(row));
        listCache.putCachedSelectedRows(cached);
        ListSelectedRowCollection current = pageRowsOf(cached);
        listCache.putCurrentCachedSelectedRows(current);
        listCache.savePageCache();
        List<Integer> rowKeys = new ArrayList<>(current.size());
        for (ListSelectedRow row : current) {
            rowKeys.add(row.getRowKey());
        }
        return rowKeys;
    }

    /**
     * Deselects rows of a scrolled (or paged) list: the cached selected rows that fail the
     * predicate are dropped. A list that loads by scrolling keeps the rows of the other loaded
     * blocks; a paged list also drops the current page's deselected row keys.
     */
    public void cacheScrolledSelection(Predicate<ListSelectedRow> keep, List<Integer> rowKeys, boolean isRollLoading) {
        ListSelectedRowCollection cached = listCache.getCachedSelectedRows();
        cached.removeIf(row -> !keep.test(row));
        listCache.putCachedSelectedRows(cached);
        ListSelectedRowCollection current = listCache.getCurrentCachedSelectedRows();
        current.removeIf(row -> !keep.test(row)
                || (!isRollLoading && rowKeys != null && rowKeys.contains(row.getRowKey())));
        listCache.putCurrentCachedSelectedRows(current);
    }

    /**
     * The row that has the focus: the focused row of the grid state when it is on the current
     * page, else the first selected row of the current page; null when there is none.
     */
    public ListSelectedRow getCurrentSelectedRowInfo() {
        AbstractGrid.GridState state = billList.getEntryState();
        Object focusRow = state.get("focusRow");
        if (focusRow != null) {
            int rowKey = focusRow instanceof Number ? ((Number) focusRow).intValue()
                    : Integer.parseInt(focusRow.toString());
            for (ListSelectedRow row : billList.getCurrentListAllRowCollection()) {
                if (row.getRowKey() == rowKey) {
                    return row;
                }
            }
        }
        ListSelectedRowCollection current = listCache.getCurrentCachedSelectedRows();
        return current.isEmpty() ? null : current.get(0);
    }

    /**
     * Merges the current page's selection the client posted into the cached selection: the
     * page's rows are replaced by its selected rows, and the rows the client appended are added.
     * A single-select list keeps only the last selected row.
     */
    public void cacheCurrentSelectedRows(ListSelectedRowCollection cachedSelectedRows,
            ListSelectedRowCollection currentPageSelectedRows, ListSelectedRowCollection appendSelectedRows) {
        ListSelectedRowCollection merged = new ListSelectedRowCollection();
        ListSelectedRowCollection current = currentPageSelectedRows != null ? currentPageSelectedRows
                : new ListSelectedRowCollection();
        if (multi) {
            Set<String> pageKeys = keysOf(billList.getCurrentListAllRowCollection());
            Set<String> keys = new HashSet<>();
            if (cachedSelectedRows != null) {
                for (ListSelectedRow row : cachedSelectedRows) {
                    String key = keyOf(row);
                    if (!pageKeys.contains(key) && keys.add(key)) {
                        merged.add(row);
                    }
                }
            }
            for (ListSelectedRow row : current) {
                if (keys.add(keyOf(row))) {
                    merged.add(row);
                }
            }
            if (appendSelectedRows != null) {
                for (ListSelectedRow row : appendSelectedRows) {
                    if (keys.add(keyOf(row))) {
                        merged.add(row);
                    }
                }
            }
        } else if (!current.isEmpty()) {
            merged.add(current.get(current.size() - 1));
        } else if (appendSelectedRows != null && !appendSelectedRows.isEmpty()) {
            merged.add(appendSelectedRows.get(appendSelectedRows.size() - 1));
        } else if (cachedSelectedRows != null && !cachedSelectedRows.isEmpty() && !clearPageRowCache) {
            merged.add(cachedSelectedRows.get(0));
        }
        listCache.putCachedSelectedRows(merged);
        listCache.putCurrentCachedSelectedRows(current);
        listCache.putAppendCachedSelectedRows(new ListSelectedRowCollection());
    }

    /**
     * The rows of the selection that are on the current page, with the page's row keys.
     */
    private ListSelectedRowCollection pageRowsOf(ListSelectedRowCollection selection) {
        Set<String> keys = keysOf(selection);
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (ListSelectedRow pageRow : billList.getCurrentListAllRowCollection()) {
            if (keys.contains(keyOf(pageRow))) {
                rows.add(pageRow);
            }
        }
        return rows;
    }

    private boolean containsBill(ListSelectedRowCollection rows, ListSelectedRow row) {
        for (ListSelectedRow candidate : rows) {
            if (sameBill(candidate, row)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A row preselected by primary key only matches every row of that bill.
     */
    private static boolean sameBill(ListSelectedRow pkOnly, ListSelectedRow row) {
        return pkOnly.getEntryPrimaryKeyValue() == null && pkOnly.getPrimaryKeyValue() != null
                && row.getPrimaryKeyValue() != null
                && pkOnly.getPrimaryKeyValue().toString().equals(row.getPrimaryKeyValue().toString());
    }

    private Set<String> keysOf(ListSelectedRowCollection rows) {
        Set<String> keys = new HashSet<>();
        if (rows != null) {
            for (ListSelectedRow row : rows) {
                keys.add(keyOf(row));
            }
        }
        return keys;
    }

    private String keyOf(ListSelectedRow row) {
        if (mergeRow) {
            return String.valueOf(row.getPrimaryKeyValue());
        }
        return row.keyString();
    }

    /**
     * The row's value of a list field key, read under the key or under its alias with '_' for
     * '.'; null when the row has neither.
     */
    private static Object valueOf(DynamicObject dataRow, String field) {
        if (field == null) {
            return null;
        }
        Object value = read(dataRow, field);
        return value != null ? value : read(dataRow, field.replace('.', '_'));
    }

    private static Object read(DynamicObject dataRow, String name) {
        try {
            return dataRow.get(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
