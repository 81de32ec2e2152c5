package kd.bos.report.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.example.BalanceReport;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportList;
import kd.bos.report.ReportTree;

/** D11: the report tree holds the account tree; a leaf node clicked queries the report list again. */
class DemoReportTreeDataPluginTest {

    @Test
    void givesTheAccountTreeAndALeafRequeries() throws Throwable {
        ReportView view = BalanceReport.setUp();
        ReportTree tree = view.getControl(BalanceReport.TREE_KEY);
        assertEquals(List.of("10 1000 Current assets null", "11 1001 Cash 10", "12 1002 Bank 10"), tree.queryNodes(null, null)
                .stream().map(n -> n.getId() + " " + n.getText() + " " + n.getParentid()).toList());

        BalanceReport.search(view);
        ReportList list = view.getControl(BalanceReport.LIST_KEY);
        String first = list.getAbstractReportModel().getResultId();
        SessionManager.invoke(view, BalanceReport.TREE_KEY, "treeNodeClick", null, "10");
        assertEquals(first, view.<ReportList>getControl(BalanceReport.LIST_KEY).getAbstractReportModel().getResultId());
        SessionManager.invoke(view, BalanceReport.TREE_KEY, "treeNodeClick", "10", "11");
        assertNotEquals(first, view.<ReportList>getControl(BalanceReport.LIST_KEY).getAbstractReportModel().getResultId());
        assertEquals(3, BalanceReport.fetchRows(view, 50).size());
    }
}
