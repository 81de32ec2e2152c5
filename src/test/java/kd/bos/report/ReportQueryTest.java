package kd.bos.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.report.ReportView;

/** D1: the filter's search queries the plug-in with the filter's values and draws the grid. */
class ReportQueryTest {

    @Test
    @SuppressWarnings("unchecked")
    void searchDrawsColumnsAndFirstPage() {
        ReportView view = ReportFixture.open();
        ReportFixture.search(view, "x");
        assertEquals("x", ReportFixture.QUERIES.get(0).getFilter().getValue("fname"));
        Map<String, Object> args = ReportFixture.gridColumns(view);
        List<Map<String, Object>> columns = (List<Map<String, Object>>) args.get("columns");
        System.out.println(columns);
        List<Map<String, Object>> rows = ReportFixture.rows(view);
        assertEquals(List.of(1, 2), ReportFixture.column(rows, "rk"));
        assertEquals(List.of("c", "a"), ReportFixture.column(rows, "name"));
        assertEquals(5, ReportFixture.lastData(view).get("datacount"));
    }

    @Test
    void emptyRequiredFieldStopsTheSearch() {
        ReportView view = ReportFixture.open();
        ReportFixture.search(view, " ");
        assertTrue(ReportFixture.QUERIES.isEmpty());
        System.out.println(view.getActionResult());
    }
}
