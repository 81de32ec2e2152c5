package kd.bos.report.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.example.BalanceReport;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.ORM;
import kd.bos.report.ReportList;

/** D11: the left list shows the book's accounts and currencies; a row clicked narrows the report list. */
class DemoReportLeftListDataPluginTest {

    @Test
    void listsTheBooksAccountsAndARowNarrowsTheList() {
        ReportView view = BalanceReport.setUp();
        ReportList left = view.getControl(BalanceReport.LEFT_KEY);
        left.submitTask(DemoReportListDataPluginTest.book(ORM.create().getById("bd_accountbooks", 1L)), null);
        assertEquals(List.of("Cash Yuan", "Bank Yuan", "Bank Dollar"), left.getAbstractReportModel().getRowData(0, 10)
                .stream().map(row -> row.get("account") + " " + row.get("currency")).toList());

        SessionManager.invoke(view, BalanceReport.LEFT_KEY, "addRowSelection", List.of(2), null);
        List<Map<String, Object>> rows = BalanceReport.fetchRows(view, 50);
        assertEquals(1, rows.size());
        assertEquals(new BigDecimal("250.00"), rows.get(0).get("endlocal"));
    }
}
