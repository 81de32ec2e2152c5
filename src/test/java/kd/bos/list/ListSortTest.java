/*
 * Checks that a bill list opens in its designed sort order, that column sorts reorder the rows
 * sent to the client, and that the list sort dialog opens with the sortable fields. It runs as one
 * sequence on the view from DemoBill.openList. Each sort acts on that same view, and each check
 * reads the last rows sent.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.example.DemoBill;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/** The designed SortSetting gives the first order; setRowSort 1 / 2 / 0; showListSort. */
class ListSortTest {

    @Test
    void sortByColumn() {
        DemoBill.prepare();
        DemoBill.designListForm(billList -> billList.getSortSetting().add(new FieldSort("bizdate", FieldSort.SortType.desc)));
        ListView view = DemoBill.openList();
        assertEquals(List.of("B-004", "B-003", "B-002", "B-001"), billNos(view), "designed order: date descending");

        DemoBill.sort(view, "amount", 1);
        assertEquals(List.of("B-004", "B-002", "B-001", "B-003"), billNos(view));
        // Sort code 2 gives descending order here: both Zenith rows come before both Acme rows.
        DemoBill.sort(view, "customer_name", 2);
        assertEquals(List.of("Zenith", "Zenith", "Acme", "Acme"), column(view, "customer_name"));
        DemoBill.sort(view, "amount", 0);
        assertEquals(List.of("B-004", "B-003", "B-002", "B-001"), billNos(view), "back to the list's order");

        SessionManager.invoke(view, ListView.BILLLIST_KEY, "showListSort", "scheme1");
        // The newest shown form is the one that showListSort just opened.
        FormShowParameter shown = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("bos_listsort", shown.getFormId());
        // The dialog lists customer.name, the merge column's list field, next to the plain fields.
        assertEquals(List.of("billno", "amount", "status", "bizdate", "customer.name"), shown.getCustomParam("multiSortFields"));
    }

    private static List<Object> billNos(ListView view) {
        return column(view, "billno");
    }

    private static List<Object> column(ListView view, String key) {
        return DemoBill.lastRows(view).stream().map((Map<String, Object> r) -> r.get(key)).collect(Collectors.toList());
    }
}
