/*
 * Drives the balance demo report through one session: the filter's default scheme picks book 1, a
 * search fills the charts, a row selection and a hyperlink click on the list each produce a
 * message, and a pie chart click echoes its arguments. Client actions are read from
 * view.getActionResult() as maps with "a" for the action name and "p" for its parameters. The
 * client proxy is cleared before each phase so that only that phase's actions are checked.
 */
package kd.bos.report.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.example.BalanceReport;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;

/** The demo form plug-in seeds book 1, fills its four charts after a query, answers row, hyperlink and chart clicks. */
class DemoReportTest {

    @Test
    void seedsTheBookFillsTheChartAndAnswersClicks() {
        ReportView view = BalanceReport.setUp();
        SessionManager.invoke(view, BalanceReport.FILTER_KEY, "initDefaultQueryScheme");
        assertEquals(1L, ((DynamicObject) view.getModel().getValue("book")).getPkValue());

        // Drops the actions from setup and from loading the default scheme, so the chart and
        // message lists below see only the search and the two clicks.
        view.getClientProxy().clear();
        BalanceReport.search(view);
        SessionManager.invoke(view, BalanceReport.LIST_KEY, "addRowSelection", List.of(0), null);
        SessionManager.invoke(view, BalanceReport.LIST_KEY, "hyperLinkClick", "account", 1);
        List<Object> messages = new ArrayList<>();
        List<Object> charted = new ArrayList<>();
        for (Object action : view.getActionResult()) {
            List<?> p = (List<?>) ((Map<?, ?>) action).get("p");
            // A setChartData call carries the chart key first and the method name second; the size
            // check keeps one-parameter actions from failing on get(1).
            if (p.size() > 1 && "setChartData".equals(p.get(1))) {
                charted.add(p.get(0));
            }
            if ("showMessage".equals(((Map<?, ?>) action).get("a"))) {
                messages.add(p.get(0));
            }
        }
        // The four charts must be filled, in exactly this order.
        assertEquals(List.of("barchartap", "histogramchartap", "pointlinechartap", "piechartap"), charted);
        assertTrue(((String) messages.get(0)).startsWith("点击第0行： "), messages.toString());
        // The second message comes from the hyperlink click on row 1.
        assertTrue(((String) messages.get(1)).contains("12"), messages.toString());

        view.getClientProxy().clear();
        SessionManager.invoke(view, "piechartap", "click", "S", "Mon", 10);
        // After the clear, the pie click must be the only action, with its three arguments joined
        // as "SeriesName:S; Name:Mon; Value:10".
        assertEquals(List.of(Map.of("a", "showMessage", "p", List.of("SeriesName:S; Name:Mon; Value:10"))), view.getActionResult());
    }
}
