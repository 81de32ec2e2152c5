/*
 * Follows how the report list keeps a row selection across control calls, and how its row clicks
 * reach a listener that a plug-in adds in registerListener. Each reply is read back with
 * ReportFixture.invoked as the argument list of a named client method, or null when that method
 * was not sent. The selected count is traced as 2, 3, 5, 4 and 0 through add, double click, select
 * all, clear one and clear all.
 */
package kd.bos.report;

import static kd.bos.report.ReportFixture.call;
import static kd.bos.report.ReportFixture.invoked;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.plugin.AbstractReportFormPlugin;

/** Row selection is kept (select all, clear, add, double click) and row clicks reach listeners. */
class ReportSelectionTest {

    @Test
    void selectionIsKeptAndClicksReachListeners() {
        ReportView view = ReportFixture.open();
        ReportFixture.search(view, "x");
        // The grid advertises select-all support in its column description.
        assertEquals(true, ReportFixture.gridColumns(view).get("selallrow"));
        List<String> clicks = new ArrayList<>();
        view.registerPlugIn(new AbstractReportFormPlugin() {
            @Override
            public void registerListener(EventObject e) {
                this.<ReportList>getControl(ReportFixture.LIST).addRowClickListener(new RowClickEventListener() {
                    @Override
                    public void entryRowClick(RowClickEvent evt) {
                        clicks.add("click " + evt.getRow());
                    }

                    @Override
                    public void entryRowDoubleClick(RowClickEvent evt) {
                        clicks.add("double " + evt.getRow());
                    }
                });
            }
        });

        // Adding rows 2 and 3 reports 2 selected and fires a single click, for row 2.
        call(view, ReportFixture.LIST, "addRowSelection", List.of(2, 3), null);
        // The count is a Long after add, double click and clear, but an Integer after select all
        // and clear all. Map.equals compares the boxed types, so each literal must match.
        assertEquals(List.of(Map.of("selectedRowsCount", 2L)), invoked(view, ReportFixture.LIST, "setSelectedDataInfo"));
        // A double click adds row 4 to the kept selection, giving 3, and reaches
        // entryRowDoubleClick.
        call(view, ReportFixture.LIST, "doubleClickRow", List.of(4), null);
        assertEquals(List.of(Map.of("selectedRowsCount", 3L)), invoked(view, ReportFixture.LIST, "setSelectedDataInfo"));
        assertEquals(List.of("click 2", "double 4"), clicks);

        call(view, ReportFixture.LIST, "selectAllRows");
        assertEquals(List.of(Map.of("selectedRowsCount", 5)), invoked(view, ReportFixture.LIST, "setSelectedDataInfo"));
        // Removing row 1 from the five selected rows leaves four.
        call(view, ReportFixture.LIST, "clearRowSelection", List.of(1), null);
        assertEquals(List.of(Map.of("selectedRowsCount", 4L)), invoked(view, ReportFixture.LIST, "setSelectedDataInfo"));
        // Fetching the first page makes the list send selectRows for the kept selection.
        call(view, ReportFixture.LIST, "getVirtualData", 0, 2);
        assertArrayEquals(new int[] {0, 2}, (int[]) invoked(view, ReportFixture.LIST, "selectRows").get(0));

        call(view, ReportFixture.LIST, "clearSelection");
        assertEquals(List.of(Map.of("selectedRowsCount", 0)), invoked(view, ReportFixture.LIST, "setSelectedDataInfo"));
        // After clearSelection, a page fetch sends no selectRows at all.
        call(view, ReportFixture.LIST, "getVirtualData", 0, 2);
        assertEquals(null, invoked(view, ReportFixture.LIST, "selectRows"));
    }
}
