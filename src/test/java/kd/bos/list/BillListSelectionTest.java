/*
 * Checks that the rows a user selects in the demo bill list are tracked by primary key through
 * checks, restores, clears, paging, rebinds, select-all, searches and the page cache. The helpers
 * open the demo list and turn row indexes of the page last sent to the client into parallel key
 * and data lists. They then invoke a named method on the list control through the session manager,
 * the same way client requests arrive. Each test works on the views it opens itself, so selection
 * state from one test is not read by another.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.example.DemoBill;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/** The rows the user selects are bills; select all, clear, and the selection across pages, rebinds and the page cache. */
class BillListSelectionTest {

    /** DemoBill's list opened as a multi-select list, first page bound. */
    static ListView openList() {
        DemoBill.prepare();
        // The second test method calls this again at its end to get a separate view, so the
        // page-wide select starts from a new list.
        return SessionManager.openList(ShowFormHelper.createShowListForm(DemoBill.BILL, true, 0, false));
    }

    /** The client checks these rows of the page it shows, sending their keys and data. */
    static void check(ListView view, int... rowKeys) {
        send(view, "addRowSelection", rowKeys);
    }

    /** The client sends these rows of the page it shows to a row method, with their keys and data. */
    static void send(ListView view, String method, int... rowKeys) {
        // Row keys index the page last sent to the client, so a key at or past that page's row
        // count makes rows.get throw IndexOutOfBoundsException.
        List<Map<String, Object>> rows = DemoBill.lastRows(view);
        List<Integer> keys = new ArrayList<>();
        List<List<Object>> datas = new ArrayList<>();
        for (int rowKey : rowKeys) {
            keys.add(rowKey);
            // A row's data is the values of that row's map, in the map's iteration order.
            datas.add(new ArrayList<>(rows.get(rowKey).values()));
        }
        // Keys and datas travel as two positional arguments that match up by index.
        call(view, method, keys, datas);
    }

    /**
     * The varargs become the invoked method's arguments, so a List passed here stays a single
     * argument.
     */
    static void call(ListView view, String method, Object... args) {
        SessionManager.invoke(view, ListView.BILLLIST_KEY, method, args);
    }

    static List<Object> pks(ListSelectedRowCollection rows) {
        // Wrapping the key array as a List lets assertEquals compare it element by element with
        // List.of.
        return Arrays.asList(rows.getPrimaryKeyValues());
    }

    @Test
    void selectionOfBills() {
        ListView view = openList();
        // Rows 0 and 2 of the first page are bills 101 and 103, as the next assertion shows.
        check(view, 0, 2);
        assertEquals(List.of(101L, 103L), pks(view.getBillList().getSelectedRows()));
        // Restoring with "101" leaves only 103; the check goes through a separate invoked request
        // to show that the change outlasts the call.
        call(view, "restoreSelection", "101");
        assertEquals(List.of(103L), pks((ListSelectedRowCollection) SessionManager.invoke(view, ListView.BILLLIST_KEY, "getSelectedRows")), "next request");
        call(view, "clearSelection");
        assertEquals(List.of(), pks(view.getBillList().getSelectedRows()));

        // With two rows per page, page 1 holds 101 and 102 and page 2 holds 103 and 104, so row 0
        // then row 1 of the next page picks 101 and 104.
        call(view, "setPageRows", 2);
        check(view, 0);
        call(view, "next");
        check(view, 1);
        assertEquals(List.of(101L, 104L), pks(view.getBillList().getSelectedRows()));
        call(view, "previous");
        // The current cache covers only the shown page, so after going back it holds 101 alone
        // while the whole selection still has 104.
        assertEquals(List.of(101L), pks(view.getBillList().getListCache().getCurrentCachedSelectedRows()), "page 1 shows its row selected");
        // Rebinding the list must not drop selections kept for pages other than the shown one.
        view.getBillList().refresh();
        assertEquals(List.of(101L, 104L), pks(view.getBillList().getSelectedRows()));

        call(view, "clearSelection");
        // Removing a bill that is already unselected must not bring it back, which the select-all
        // count below confirms.
        call(view, "removeSelectRow", "101"); // the selected-rows panel drops a bill no longer selected
        call(view, "selectAllRows");
        // Select-all takes the rows of every page, not only the shown one.
        assertEquals(List.of(101L, 102L, 103L, 104L), pks(view.getBillList().getSelectedRows()), "both pages");
        call(view, "clearSelection");
        // The status C search narrows the list to 102 and 103, and a later select-all takes only
        // those.
        DemoBill.commonSearch(view, "status", "C");
        call(view, "selectAllRows");
        assertEquals(List.of(102L, 103L), pks(view.getBillList().getSelectedRows()));

        view = openList();
        DemoBill.commonSearch(view, "status", "C");
        // A 10000-row page holds every match, so the page-wide select covers the whole search
        // result.
        call(view, "setPageRows", 10000);
        BillList list = view.getBillList();
        List<Object> heard = new ArrayList<>();
        list.addSelectPageAllRowsListener(e -> heard.add(e.getSource()));
        list.selectPageAllRows();
        // The listener fires exactly once, with the list as the event source.
        assertEquals(List.of(list), heard);
        assertEquals(List.of(102L, 103L), pks(list.getSelectedRows()), "the page's bills");
    }

    @Test
    void aSelectionOverAThousandRowsComesBackWhole() {
        // Row keys 0 to 1499 carry data [5000 + i, "N-" + i], so row 1499 has primary key 6499.
        ListView view = openList();
        call(view, "setPageRows", 10000);
        List<Integer> keys = new ArrayList<>();
        List<List<Object>> datas = new ArrayList<>();
        for (int i = 0; i < 1500; i++) {
            keys.add(i);
            datas.add(Arrays.asList(5000L + i, "N-" + i));
        }
        // The two batches overlap on rows 900 to 1199, so 300 rows arrive twice.
        call(view, "addRowSelection", keys.subList(0, 1200), datas.subList(0, 1200));
        call(view, "addRowSelection", keys.subList(900, 1500), datas.subList(900, 1500));

        // A new ListCache over the view's page cache reads the selection back under the list's
        // key.
        ListSelectedRowCollection back = new ListCache(view.getService(IPageCache.class), ListView.BILLLIST_KEY).getCachedSelectedRows();
        assertEquals(1500, back.size());
        // The set size equals the list size only when no row is stored twice.
        assertEquals(1500, new HashSet<>(back).size());
        // The first and last keys show that the rows keep the order in which they first arrived.
        assertEquals(5000L, back.get(0).getPrimaryKeyValue());
        assertEquals(6499L, back.get(1499).getPrimaryKeyValue());
    }

    @Test
    void rowsOfTwoBatchesCheckedAgainOutOfOrderAreKeptOnce() {
        ListView view = openList();
        call(view, "setPageRows", 10000);
        // Row keys 0 and 1 fall below 1000 and key 1000 does not, which the assertion below calls
        // two batches.
        List<List<Object>> datas = List.of(List.of(5000L, "N-0"), List.of(5001L, "N-1"), List.of(6000L, "N-1000"));
        call(view, "addRowSelection", List.of(0, 1, 1000), datas);
        // The same three rows are sent again in a different order, 0, 1000, 1.
        call(view, "addRowSelection", List.of(0, 1000, 1), List.of(datas.get(0), datas.get(2), datas.get(1)));

        ListCache cache = new ListCache(view.getService(IPageCache.class), ListView.BILLLIST_KEY);
        assertEquals(3, cache.getCachedSelectedRows().size(), "each row once");
        // Reading parts 1 through 1000 returns rows from both batches, and removing the same range
        // afterwards leaves the cache empty.
        assertEquals(3, cache.getCachedSelectedRowsByPart(1, 1000).size(), "both batches");
        cache.removeCachedSelectedRowsByPart(1, 1000);
        assertEquals(0, cache.getCachedSelectedRows().size(), "both batches dropped");
    }
}
