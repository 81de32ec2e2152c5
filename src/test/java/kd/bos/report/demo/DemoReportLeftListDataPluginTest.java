/*
 * Runs the demo balance report through BalanceReport. The filter first loads its default query
 * scheme, then a search runs. The left list then pages in one row per account and currency of the
 * book, and selecting a left row narrows the main list. The left list's rows are found by scanning
 * the view's actions for its setVirtualData call.
 */
package kd.bos.report.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.example.BalanceReport;
import kd.bos.example.DemoBill;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;

/** A search shows the book's accounts and currencies in the left list; a row clicked narrows the report list. */
class DemoReportLeftListDataPluginTest {

    @Test
    @SuppressWarnings("unchecked")
    void searchListsTheBooksAccountsAndARowNarrowsTheList() {
        ReportView view = BalanceReport.setUp();
        SessionManager.invoke(view, BalanceReport.FILTER_KEY, "initDefaultQueryScheme");
        BalanceReport.search(view);
        SessionManager.invoke(view, BalanceReport.LEFT_KEY, "getVirtualData", 0, 50);
        Map<String, Object> data = null;
        // Keeps the data of the last setVirtualData call addressed to the left list; actions with
        // another key, method or argument count are skipped.
        for (Object action : view.getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if (p.size() == 3 && BalanceReport.LEFT_KEY.equals(p.get(0)) && "setVirtualData".equals(p.get(1))) {
                data = (Map<String, Object>) ((List<Object>) p.get(2)).get(0);
            }
        }
        assertEquals(List.of("Cash Yuan", "Bank Yuan", "Bank Yen"), DemoBill.rowsOf(data)
                .stream().map(row -> row.get("account") + " " + row.get("currency")).toList());

        // Selecting row 2 leaves one balance in the main list, with endlocal 250.00.
        SessionManager.invoke(view, BalanceReport.LEFT_KEY, "addRowSelection", List.of(2), null);
        List<Map<String, Object>> rows = BalanceReport.fetchRows(view, 50);
        assertEquals(1, rows.size());
        assertEquals(new BigDecimal("250.00"), rows.get(0).get("endlocal"));
    }
}
