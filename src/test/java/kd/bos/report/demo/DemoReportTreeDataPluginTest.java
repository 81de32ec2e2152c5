/*
 * Checks the account tree sent to the report's tree control and what a node click does to the
 * list. Opening and searching each send the same three-node tree, so two identical node lists are
 * collected. The list's result id marks its current query: clicking parent node 10 keeps it, while
 * clicking leaf 11 replaces it and the new query still yields three rows.
 */
package kd.bos.report.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.example.BalanceReport;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportList;

/** The report tree sends the account tree on open and on search; a leaf node clicked queries the report list again. */
class DemoReportTreeDataPluginTest {

    @Test
    @SuppressWarnings("unchecked")
    void sendsTheAccountTreeAndALeafRequeries() {
        ReportView view = BalanceReport.setUp();
        BalanceReport.search(view);
        List<List<String>> sent = new ArrayList<>();
        for (Object action : view.getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            // Only addNodes calls on the tree control with exactly three parameters count; the
            // third parameter wraps the node list as its first element.
            if (p.size() == 3 && BalanceReport.TREE_KEY.equals(p.get(0)) && "addNodes".equals(p.get(1))) {
                sent.add(((List<TreeNode>) ((List<Object>) p.get(2)).get(0)).stream()
                        .map(n -> n.getId() + " " + n.getText() + " " + n.getParentid()).toList());
            }
        }
        // Each entry is "id text parentid"; the root has no parent and prints as null, and 11 and
        // 12 hang under 10.
        List<String> tree = List.of("10 1000 Current assets null", "11 1001 Cash 10", "12 1002 Bank 10");
        assertEquals(List.of(tree, tree), sent);

        ReportList list = view.getControl(BalanceReport.LIST_KEY);
        String first = list.getAbstractReportModel().getResultId();
        // Node 10 has children, so clicking it must not start a new query.
        SessionManager.invoke(view, BalanceReport.TREE_KEY, "treeNodeClick", null, "10");
        assertEquals(first, view.<ReportList>getControl(BalanceReport.LIST_KEY).getAbstractReportModel().getResultId());
        // Node 11 is a leaf, so the click must give the list a new result id.
        SessionManager.invoke(view, BalanceReport.TREE_KEY, "treeNodeClick", "10", "11");
        assertNotEquals(first, view.<ReportList>getControl(BalanceReport.LIST_KEY).getAbstractReportModel().getResultId());
        assertEquals(3, BalanceReport.fetchRows(view, 50).size());
    }
}
