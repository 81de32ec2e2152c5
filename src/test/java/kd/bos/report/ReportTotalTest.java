/*
 * Checks the report list's totals. The search's data carries a summary row labelled in fseq with
 * an amount of 150, which is the sum of all five rows, not just the first page. getSumData then
 * answers with the same sum.
 */
package kd.bos.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.report.ReportView;

/** The summary row and the asynchronous totals hold the sum over all rows. */
class ReportTotalTest {

    @Test
    void summaryRowAndAsyncTotals() {
        ReportView view = ReportFixture.open();
        ReportFixture.search(view, "x");
        assertEquals(List.of(Map.of("fseq", "合计", "amount", "150")), ReportFixture.lastData(view).get("floatBottomData"));

        ReportFixture.call(view, ReportFixture.LIST, "getSumData");
        assertEquals(List.of(Map.of("amount", "150")), ReportFixture.invoked(view, ReportFixture.LIST, "setFloatButtomData"));
    }
}
