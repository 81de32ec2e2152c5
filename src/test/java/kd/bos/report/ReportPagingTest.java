/*
 * Drives a report view's list control through paging, page-size changes, refresh, tree levels and
 * the large-data row limit. ReportFixture opens the view, runs a search and sends control calls,
 * and each test then reads the displayed names back from the rows. The five fixture rows appear in
 * the order c, a, e, b, d, and the assertions check slices of that order. ROWS and QUERIES are
 * static lists shared with the fixture. An edit to ROWS changes what the next search or refresh
 * returns, and QUERIES counts the queries the data plug-in received. Global settings changed here
 * are put back in finally blocks.
 */
package kd.bos.report;

import static kd.bos.report.ReportFixture.column;
import static kd.bos.report.ReportFixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportSysPublicParameter;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.events.TreeReportListEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;

/** Pages, page size, refresh, the tree report's levels and the row limit of a large query. */
class ReportPagingTest {

    @Test
    void pagesRefreshAndTree() {
        ReportView view = ReportFixture.open();
        ReportFixture.search(view, "x");
        // Start 2 and count 2 take the third and fourth rows, e and b.
        ReportFixture.call(view, ReportFixture.LIST, "getVirtualData", 2, 2);
        assertEquals(List.of("e", "b"), column(rows(view), "name"));
        // With the page size still 2, page 3 holds only the fifth row, d.
        ReportFixture.call(view, ReportFixture.LIST, "setPageIndex", 3);
        assertEquals(List.of("d"), column(rows(view), "name"));
        // Changing the page size goes back to the first page, so three rows from the start are
        // shown: c, a, e.
        ReportFixture.call(view, ReportFixture.LIST, "setPageSize", 3);
        assertEquals(List.of("c", "a", "e"), column(rows(view), "name"));

        // Removing the first fixture row (c) shows that refresh runs the query again rather than
        // reusing the rows it holds; QUERIES grows from 1 to 2.
        ReportFixture.ROWS.remove(0);
        ReportFixture.call(view, ReportFixture.LIST, "refresh");
        assertEquals(2, ReportFixture.QUERIES.size());
        assertEquals(List.of("a", "e", "b"), column(rows(view), "name"));
    }

    /** Turns the report list into a tree list. */
    public static class TreePlugin extends AbstractReportFormPlugin {
        @Override
        public void setTreeReportList(TreeReportListEvent event) {
            // As a tree list, rows carrying a parent value stay hidden until their node is asked
            // for or expanded.
            event.setTreeReportList(true);
            event.setTreeExpandColId("name");
        }
    }

    @Test
    void treeExpandsAndCollapses() {
        ReportView view = ReportFixture.open();
        view.registerPlugIn(new TreePlugin());
        // Marking the fourth and fifth rows (b and d) with "1" in this cell puts them under node
        // "1", so the top level holds only c, a and e.
        ReportFixture.ROWS.get(3)[7] = "1";
        ReportFixture.ROWS.get(4)[7] = "1";
        ReportFixture.search(view, "x");
        ReportFixture.call(view, ReportFixture.LIST, "getVirtualData", 0, 10);
        assertEquals(List.of("c", "a", "e"), column(rows(view), "name"));
        // The extra argument asks for the rows under node "1".
        ReportFixture.call(view, ReportFixture.LIST, "getVirtualData", 0, 10, "1");
        assertEquals(List.of("b", "d"), column(rows(view), "name"));

        // After expandAllNode, the call without a node returns every level in order;
        // collapseAllNode brings back the top level alone.
        ReportFixture.call(view, ReportFixture.LIST, "expandAllNode");
        ReportFixture.call(view, ReportFixture.LIST, "getVirtualData", 0, 10);
        assertEquals(List.of("c", "a", "e", "b", "d"), column(rows(view), "name"));
        ReportFixture.call(view, ReportFixture.LIST, "collapseAllNode");
        ReportFixture.call(view, ReportFixture.LIST, "getVirtualData", 0, 10);
        assertEquals(List.of("c", "a", "e"), column(rows(view), "name"));
    }

    @Test
    void largeQueryPastItsRowLimitShowsTheTip() {
        ReportView view = ReportFixture.open();
        // Repeats the first row until the data passes 10000 rows, so the cap is exceeded.
        while (ReportFixture.ROWS.size() <= 10000) {
            ReportFixture.ROWS.add(ReportFixture.ROWS.get(0));
        }
        ReportQueryParam param = new ReportQueryParam();
        // The large-data flag is set on a param stored in the report cache under this view's page
        // id before the search runs.
        param.byBatchInfo().setLargeData(true);
        ReportCacheManager.getInstance().getCache().setReportQueryParam(view.getPageId(), param);
        // With the limit set to 1, the search keeps 10000 rows, as the datacount below shows; the
        // finally block sets the limit back to 100 so other tests are not capped.
        ReportSysPublicParameter.setMaxQueryLimit(1);
        try {
            ReportFixture.search(view, "x");
        } finally {
            ReportSysPublicParameter.setMaxQueryLimit(100);
        }
        // Asking for two rows from 9999 returns one, since only 10000 rows were kept.
        ReportFixture.call(view, ReportFixture.LIST, "getVirtualData", 9999, 2);
        assertEquals(10000, ReportFixture.lastData(view).get("datacount"));
        assertEquals(1, rows(view).size());
        // On failure, the whole action list is printed.
        assertTrue(view.getActionResult().contains(Map.of("a", "showMessage",
                "p", List.of("本次查询超行数上限（1万行），\r\n1万行内数据查询成功，超出部分未查询。"))), view.getActionResult().toString());
    }
}
