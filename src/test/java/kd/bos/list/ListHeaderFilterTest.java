/*
 * Checks list header filters on text, number, date, combo and base data columns, and the customer
 * base data items offered in the header. The second test does the same with a list plug-in that
 * narrows those items and ORs extra rows into the user's filter. Filters stay on the view between
 * calls, so each expected result depends on the calls before it: a new field is and-ed with
 * earlier ones, and an empty Value resets that field.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.example.DemoBill;
import kd.bos.list.events.ListColumnFilter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/** Header filters on text, number, date, combo and base data columns; base data items. */
class ListHeaderFilterTest {

    @Test
    void headerFilterAndBaseDataItems() {
        ListView view = DemoBill.setUp();
        // With an empty key, every distinct customer of the list's bills is offered, printed as
        // item[0] and item[2], for example "1 Acme".
        assertEquals(List.of("1 Acme", "2 Zenith"), baseDataItems(view, ""), "distinct customers of the list");
        assertEquals(List.of("2 Zenith"), baseDataItems(view, "Zen"));

        assertEquals(List.of("B-003"), filter(view, "billno", "58", "003"));
        assertEquals(List.of("B-001", "B-002", "B-003", "B-004"), filter(view, "billno", "58"), "empty Value resets");
        assertEquals(List.of("B-001", "B-003"), filter(view, "amount", "16", "100"));
        // The expected B-003 alone relies on the amount filter set two calls earlier still being
        // in force.
        assertEquals(List.of("B-003"), filter(view, "bizdate", "18", "2024-02-10"), "and-ed with amount > 100");
        assertEquals(List.of("B-003", "B-004"), filter(view, "amount", "67"));
        assertEquals(List.of("B-003"), filter(view, "status", "17", "C"));
        assertEquals(List.of("B-002", "B-003"), filter(view, "bizdate", "18"));
        assertEquals(List.of("B-002"), filter(view, "customer_name", "17", "Zenith"));
        // Acme's bills are B-001 and B-003, so adding Zenith gives B-002 and B-003 once the
        // earlier filters also apply.
        assertEquals(List.of("B-002", "B-003"), filter(view, "customer_name", "17", "Acme", "Zenith"));
    }

    /** A list plug-in narrows a column's base data items and ORs its own rows to the user's header filter. */
    static class Plugin extends AbstractListPlugin {
        @Override
        public void registerListener(EventObject e) {
            BillList list = this.<BillList>getControl(ListView.BILLLIST_KEY);
            // Limiting the items to customer number C002 leaves only "2 Zenith" in the header
            // list.
            list.addListColumnSetFilterListener(ev -> ev.setQFilter(new QFilter("number", "=", "C002")));
            // The two LIKE rows are ORed with the user's filter, so Acme's B-001 and B-003 plus
            // B-004 and B-002 make all four bills.
            list.addListRowFilterListeners(ev -> {
                ev.getListColumnFilterCollection().addListColumnFilter(new ListColumnFilter("billno", CompareTypeEnum.LIKE, "004", null, null));
                ev.getListColumnFilterCollection().addListColumnFilter(new ListColumnFilter("billno", CompareTypeEnum.LIKE, "002", null, null));
            });
        }
    }

    @Test
    void pluginFiltersOnHeaderColumn() {
        ListView view = DemoBill.setUp();
        // The plug-in is registered after setUp, and its listeners take effect for the requests
        // that follow.
        view.registerPlugIn(new Plugin());
        assertEquals(List.of("2 Zenith"), baseDataItems(view, ""));
        assertEquals(List.of("B-001", "B-002", "B-003", "B-004"), filter(view, "customer_name", "17", "Acme"), "Acme or B-004 or B-002");
    }

    private static List<Object> filter(ListView view, String field, String compare, Object... values) {
        Map<String, List<Object>> row = new LinkedHashMap<>();
        row.put("FieldName", new ArrayList<>(List.of(field)));
        row.put("Compare", new ArrayList<>(List.of(compare)));
        row.put("Value", new ArrayList<>(Arrays.asList(values)));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getGridDataByFilter", new ArrayList<>(List.of(row)));
        return DemoBill.lastRows(view).stream().map(r -> r.get("billno")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> baseDataItems(ListView view, String key) {
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getBaseDataItems", "customer_name", key, 0);
        List<Object> actions = view.getActionResult();
        List<Object> p = (List<Object>) ((Map<String, Object>) actions.get(actions.size() - 1)).get("p");
        assertEquals("setListHeaderBaseDataItems", p.get(1));
        Map<String, Object> data = (Map<String, Object>) ((List<Object>) p.get(2)).get(0);
        return ((List<Object[]>) data.get("data")).stream().map(item -> item[0] + " " + item[2]).collect(Collectors.toList());
    }
}
