/*
 * Checks header sorting and filtering on the report list. The name and amount columns are handled
 * by the model on rows it already holds, while StatusByPlugin hands the status column to the data
 * plug-in. Model-side steps leave ReportFixture.QUERIES unchanged, and steps on the plug-in's
 * column add queries, so the test tracks the query count between steps. The "13" filter item is
 * expected only on the date column, as the assertion message states.
 */
package kd.bos.report;

import static kd.bos.report.ReportFixture.call;
import static kd.bos.report.ReportFixture.column;
import static kd.bos.report.ReportFixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.report.ReportView;
import kd.bos.report.events.ColHeadFilterClickEvent;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;

/** Header sort and filter, by the model on kept rows and by the plug-in for its columns. */
class ReportSortFilterTest {

    /** The data plug-in sorts and filters the "status" column itself. */
    public static class StatusByPlugin extends AbstractReportFormPlugin {
        @Override
        public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
            // Marks only the status column for sort and filter by the plug-in; the other columns
            // keep their defaults.
            for (SortAndFilterEvent event : allColumns) {
                if ("status".equals(event.getColumnName())) {
                    event.setSort(true);
                    event.setFilter(true);
                }
            }
        }

        @Override
        public void colHeadFilterClick(ColHeadFilterClickEvent event) {
            // Fills each clicked column's filter info from its processor's own createFilterInfo
            // result.
            event.getFilterInfoEvents().forEach(e -> e.getFilterInfo().putAll(e.getProcessor().createFilterInfo()));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void sortsAndFiltersByModelAndPlugin() {
        ReportView view = ReportFixture.open();
        view.registerPlugIn(new StatusByPlugin());
        ReportFixture.search(view, "x");
        List<Map<String, Object>> cols = (List<Map<String, Object>>) ReportFixture.gridColumns(view).get("columns");
        assertEquals(List.of(false, true), List.of(column((List<Map<String, Object>>) cols.get(1).get("filterItems"), "id").contains("13"),
                column((List<Map<String, Object>>) cols.get(3).get("filterItems"), "id").contains("13")), "date periods on the date column only");

        // Sorting by amount is done on the rows already held, and the first page becomes e, d.
        call(view, ReportFixture.LIST, "setRowSort", "amount", 2);
        assertEquals(List.of("e", "d"), column(rows(view), "name"));
        // This filter narrows the data to three rows (datacount 3) and shows c, b, while still
        // only the first query has run.
        call(view, ReportFixture.LIST, "getGridDataByFilter",
                List.of(Map.of("FieldName", List.of("amount"), "Compare", List.of("21"), "Value", List.of("30"))));
        assertEquals(List.of("c", "b"), column(rows(view), "name"));
        assertEquals(3, ReportFixture.lastData(view).get("datacount"));
        assertEquals(1, ReportFixture.QUERIES.size());
        // After sorting on status, sorting by name gives a, b.
        call(view, ReportFixture.LIST, "setRowSort", "status", 2);
        call(view, ReportFixture.LIST, "setRowSort", "name", 1);
        assertEquals(List.of("a", "b"), column(rows(view), "name"));

        call(view, ReportFixture.LIST, "getGridDataByFilter",
                List.of(Map.of("FieldName", List.of("status"), "Compare", List.of("67"), "Value", List.of("B"))));
        // Four queries have run by now, so the status steps reached the plug-in.
        assertEquals(4, ReportFixture.QUERIES.size());
        assertEquals(List.of("b"), column(rows(view), "name"));
        // The third setColProp call carries the status combo items, A and B.
        List<Object> comboItems = ReportFixture.invoked(view, ReportFixture.LIST, "setColProp");
        assertEquals(List.of("A", "B"), column((List<Map<String, Object>>) comboItems.get(2), "value"));
        call(view, ReportFixture.LIST, "setRowSort", "status", 1);
        // The fifth query holds the sort text "status asc" for direction 1.
        assertEquals("status asc", ReportFixture.QUERIES.get(4).getSortInfo());
    }
}
