package kd.bos.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.example.DemoBill;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

class ListHeaderFilterTest {

    static Map<String, List<Object>> row(String field, String compare, Object... values) {
        Map<String, List<Object>> row = new LinkedHashMap<>();
        row.put("FieldName", new ArrayList<>(List.of(field)));
        row.put("Compare", new ArrayList<>(List.of(compare)));
        row.put("Value", new ArrayList<>(Arrays.asList(values)));
        return row;
    }

    static void filter(ListView view, Map<String, List<Object>> row) {
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getGridDataByFilter", new ArrayList<>(List.of(row)));
        System.out.println(row + " -> " + DemoBill.lastRows(view));
    }

    @Test
    void headerFilter() {
        ListView view = DemoBill.setUp();
        filter(view, row("billno", "58", "00"));
        filter(view, row("billno", "58", "003"));
        filter(view, row("billno", "58"));
        filter(view, row("amount", "16", "100"));
        filter(view, row("amount", "67"));
        filter(view, row("bizdate", "18", "2024-02-10"));
        filter(view, row("bizdate", "18"));
        filter(view, row("status", "17", "C"));
        filter(view, row("status", "17"));
        filter(view, row("customer_name", "58", "Acm"));
        filter(view, row("customer_name", "58"));
        filter(view, row("status", "17", "C"));
        filter(view, row("amount", "16", "100"));
        filter(view, row("customer_name", "17", "Acme", "Zenith"));
        view.getActionResult().clear();
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getBaseDataItems", "customer_name", "", 0);
        view.getActionResult().stream().filter(a -> a.toString().contains("setListHeaderBaseDataItems")).forEach(System.out::println);
        view.getActionResult().clear();
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getBaseDataItems", "customer_name", "Zen", 0);
        view.getActionResult().stream().filter(a -> a.toString().contains("setListHeaderBaseDataItems")).forEach(System.out::println);
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "checkFilterPermission", "customer_name");
    }
}
