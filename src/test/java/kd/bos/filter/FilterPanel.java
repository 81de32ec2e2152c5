/*
 * Builds the example bill's list with a full filter panel and gives tests helpers to drive it.
 * open designs the panel on top of DemoBill's list form and returns the bound list view. call then
 * invokes panel methods by name on that view, and sent and controlMeta read what the panel sent
 * back. The value-row builders produce the maps that the common and scheme searches take.
 * designList and save store metadata for other bills: save stores the entity that designList then
 * reads by number, so save comes first.
 */
package kd.bos.filter;

import static kd.bos.example.DemoBill.ap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.example.DemoBill;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.filter.CommonBaseDataFilterColumnAp;
import kd.bos.metadata.filter.CommonDateFilterColumnAp;
import kd.bos.metadata.filter.FastSearchGridViewAp;
import kd.bos.metadata.filter.FilterColumnAp;
import kd.bos.metadata.filter.FilterContainerAp;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.metadata.filter.SchemeBaseDataFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterViewAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/**
 * The example bill's list with a full filter panel: fast search on billno; common status (the
 * example's), customer and date columns; a scheme view on billno, amount, status, customer.
 */
final class FilterPanel {

    private FilterPanel() {
    }

    static ListView open() {
        // Opens the panel exactly as designed here, with nothing added by the caller.
        return open(filter -> { });
    }

    /** Designs the panel (the caller may add to it), then opens the list: its first page bound. */
    static ListView open(Consumer<FilterContainerAp> more) {
        DemoBill.prepare();
        DemoBill.designListForm(filter -> {
            // The fast search grid is inserted at index 0, ahead of the grid that DemoBill
            // designed.
            FastSearchGridViewAp fast = ap(new FastSearchGridViewAp(), "fsg", "fastsearchgridview", null);
            fast.getItems().add(column(new FilterColumnAp(), "fs1", "billno"));
            filter.getItems().add(0, fast);
            // The insert at index 0 shifted DemoBill's common grid from index 0 to index 1; the
            // cast relies on that order.
            FilterGridViewAp common = (FilterGridViewAp) filter.getItems().get(1);
            common.getItems().add(column(new CommonBaseDataFilterColumnAp(), "fc2", "customer.name"));
            common.getItems().add(column(new CommonDateFilterColumnAp(), "fc3", "bizdate"));
            SchemeFilterViewAp scheme = ap(new SchemeFilterViewAp(), "sfv", "schemefilterview", null);
            scheme.getItems().add(column(new SchemeFilterColumnAp(), "sc1", "billno"));
            scheme.getItems().add(column(new SchemeFilterColumnAp(), "sc2", "amount"));
            scheme.getItems().add(column(new SchemeFilterColumnAp(), "sc3", "status"));
            scheme.getItems().add(column(new SchemeBaseDataFilterColumnAp(), "sc4", "customer.name"));
            filter.getItems().add(scheme);
            // The caller's additions run after the whole panel is built, so they can reach any
            // grid, e.g. append a fourth common column at index 1.
            more.accept(filter);
        }, list -> { });
        return DemoBill.openList();
    }

    /** Calls the filter panel by name, as the browser does. */
    static Object call(ListView view, String method, Object... args) {
        return SessionManager.invoke(view, ListView.FILTER_KEY, method, args);
    }

    static void commonSearch(ListView view, List<Map<String, List<Object>>> fast, List<Map<String, List<Object>>> filter) {
        // The rows are copied into ArrayLists, so the panel receives mutable lists even when a
        // test passes List.of.
        call(view, "commonSearch", new ArrayList<>(fast), new ArrayList<>(filter), DemoBill.BILL);
    }

    /** The example's bills ("B-...") of the list's last page, in order. */
    static List<Object> billnos(ListView view) {
        List<Object> billnos = new ArrayList<>();
        DemoBill.lastRows(view).forEach(row -> billnos.add(row.get("billno")));
        // Drops rows whose billno lacks the "B-" prefix; a null billno becomes "null" through
        // String.valueOf and is dropped too.
        billnos.removeIf(no -> !String.valueOf(no).startsWith("B-"));
        return billnos;
    }

    /** A row of chosen values: {FieldName, Value}. */
    static Map<String, List<Object>> row(String field, Object... values) {
        // Each entry is a fresh ArrayList, so tests can add values afterwards, as the scheme
        // search with three values does.
        Map<String, List<Object>> row = new LinkedHashMap<>();
        row.put("FieldName", new ArrayList<>(List.of(field)));
        // Arrays.asList, unlike List.of, accepts null values.
        row.put("Value", new ArrayList<>(Arrays.asList(values)));
        return row;
    }

    /** A scheme row: {FieldName, Compare, Value, Left, Right, Logic} (logic "1" or, "0" and). */
    static Map<String, List<Object>> row(String field, String compare, Object value, String left, String right, String logic) {
        // The single value goes through the varargs overload as one element, e.g. row("amount",
        // "16", "100", "", "", "0") gives Value [100], Compare [16], Left and Right [""] and Logic
        // [0].
        Map<String, List<Object>> row = row(field, value);
        row.put("Compare", new ArrayList<>(List.of(compare)));
        row.put("Left", new ArrayList<>(List.of(left)));
        row.put("Right", new ArrayList<>(List.of(right)));
        row.put("Logic", new ArrayList<>(List.of(logic)));
        return row;
    }

    /** The argument of the last call of the client method on the filter panel. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> sent(ListView view, String method) {
        // Scans every action and keeps the last match, so a later call of the same client method
        // wins; null when none was sent.
        Map<String, Object> arg = null;
        for (Object action : view.getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            // An action is a map with the name under "a" and the parameters under "p": control
            // key, method name, then the argument list, whose first element is returned.
            if ("InvokeControlMethod".equals(((Map<String, Object>) action).get("a"))
                    && ListView.FILTER_KEY.equals(p.get(0)) && method.equals(p.get(1))) {
                arg = (Map<String, Object>) ((List<Object>) p.get(2)).get(0);
            }
        }
        return arg;
    }

    /** The filter panel's last client metadata ("updateControlMetadata"). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> controlMeta(ListView view) {
        Map<String, Object> meta = null;
        for (Object action : view.getActionResult()) {
            if ("updateControlMetadata".equals(((Map<String, Object>) action).get("a"))) {
                List<Object> p = (List<Object>) ((List<Object>) ((Map<String, Object>) action).get("p")).get(0);
                // Metadata for other controls leaves the previous match in place, so the result is
                // the filter panel's latest.
                meta = ListView.FILTER_KEY.equals(p.get(0)) ? (Map<String, Object>) p.get(1) : meta;
            }
        }
        return meta;
    }

    /** The values of one key of each map. */
    static List<Object> each(Object maps, String key) {
        List<Object> values = new ArrayList<>();
        // A map without the key contributes null, keeping the result aligned with the input list.
        for (Object map : (List<?>) maps) {
            values.add(((Map<?, ?>) map).get(key));
        }
        return values;
    }

    static <T extends FilterColumnAp> T column(T column, String id, String field) {
        // The control key replaces dots with underscores while the field name keeps them, e.g.
        // "customer.name" gets key "customer_name".
        ap(column, id, field.replace('.', '_'), field).setFieldName(field);
        // Returns the same column typed as given, so callers can still use subclass methods such
        // as buildRuntimeControl.
        return column;
    }

    /**
     * Designs the bill's form and its list form (the given common filter columns, a bill number
     * column) and stores the runtime metadata.
     */
    static void designList(String bill, FilterColumnAp... common) {
        // For bill "x" the bill form gets id "x_f" and key "x"; the list form gets id "x_list_f"
        // and key "x_list".
        FormMetadata billForm = new FormMetadata();
        billForm.setId(bill + "_f");
        billForm.setKey(bill);
        billForm.getItems().add(ap(new FormAp(), bill + "_f", bill, null));
        // Binds the form to the entity stored under the bill's number, which must already be
        // stored, for instance by save.
        billForm.bindEntityMetadata((EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(bill, MetaCategory.Entity), MetaCategory.Entity));
        MetadataDao.save(billForm, MetaCategory.Form);
        FormMetadata listForm = new FormMetadata();
        listForm.setId(bill + "_list_f");
        listForm.setKey(bill + "_list");
        ListFormAp root = ap(new ListFormAp(), bill + "_root", bill + "_list", bill);
        listForm.getItems().add(root);
        FilterContainerAp filter = ap(new FilterContainerAp(), bill + "_flt", "_FilterContainer_", null);
        FilterGridViewAp grid = ap(new FilterGridViewAp(), bill + "_fgv", "filtergridview", null);
        // The given columns become the only common filter columns, in the given order.
        grid.getItems().addAll(Arrays.asList(common));
        filter.getItems().add(grid);
        root.getItems().add(filter);
        BillListAp billList = ap(new BillListAp(), bill + "_bl", "_BillList_", null);
        ListGridViewAp columns = ap(new ListGridViewAp(), bill + "_gv", "gridview", null);
        columns.getItems().add(ap(new ListColumnAp(), "billno", "billno", null));
        ((ListColumnAp) columns.getItems().get(0)).setListFieldId("billno");
        billList.getItems().add(columns);
        root.getItems().add(billList);
        DemoBill.buildRuntimeMeta(billForm, listForm, billList);
    }

    static void save(EntityItem<?>... items) {
        // Wraps the given items into a new entity and stores it, ready for designList to read by
        // number.
        EntityMetadata entity = new EntityMetadata();
        entity.getItems().addAll(Arrays.asList(items));
        MetadataDao.save(entity, MetaCategory.Entity);
    }
}
