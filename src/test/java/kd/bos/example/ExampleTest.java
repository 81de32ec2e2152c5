/*
 * Runs the demo's list and report steps end to end. The list test opens the demo list, then
 * searches on status and sorts by amount, comparing the bill numbers after each step. The report
 * test searches, checks the end local amounts of the fetched rows, and then reads the same three
 * values back from the last rows of the exported workbook. billnos drops bills whose number does
 * not start with "B-", and column collects one key from each row.
 */
package kd.bos.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.list.ListView;
import kd.bos.mvc.report.ReportView;

/**
 * The README example's steps: the list binds the inserted rows, filters, sorts; the report queries
 * and exports. Other tests may add bills to the same run's database, so only the example's own
 * bills ("B-...") are compared.
 */
class ExampleTest {

    @Test
    void listOpensSearchesAndSorts() {
        ListView list = DemoBill.setUp();
        // The four example bills are bound in number order, and B-003 carries its customer's name
        // through the joined "customer_name" column.
        assertEquals(List.of("B-001", "B-002", "B-003", "B-004"), billnos(list));
        assertEquals("Acme", DemoBill.lastRows(list).stream().filter(r -> "B-003".equals(r.get("billno")))
                .findFirst().get().get("customer_name"));

        // Of the four bills, only B-002 and B-003 have status "C", so the search keeps only those
        // two.
        DemoBill.commonSearch(list, "status", "C");
        assertEquals(List.of("B-002", "B-003"), billnos(list));

        DemoBill.sort(list, "amount", 2);
        // After sorting, B-003 comes before B-002, the reverse of their order after the search.
        assertEquals(List.of("B-003", "B-002"), billnos(list));
    }

    @Test
    void reportQueriesAndExports() throws Exception {
        ReportView report = BalanceReport.setUp();
        BalanceReport.search(report);
        List<Map<String, Object>> rows = BalanceReport.fetchRows(report, 200);
        // The amounts are compared as plain strings after stripping trailing zeros, so 1150.00 and
        // 1150 count as equal.
        assertEquals(List.of("1150", "5500", "250"), column(rows, "endlocal").stream()
                .map(v -> ((BigDecimal) v).stripTrailingZeros().toPlainString()).toList());

        Path file = BalanceReport.exportExcel(report);
        try (Workbook wb = WorkbookFactory.create(file.toFile())) {
            Sheet sheet = wb.getSheetAt(0);
            List<Double> endLocal = new ArrayList<>();
            // The loop reads the last three rows of the sheet; cell 8 of each row holds the end
            // local amount, which must match the queried values.
            for (int r = sheet.getLastRowNum() - 2; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                endLocal.add(row.getCell(8).getNumericCellValue());
            }
            assertEquals(List.of(1150.0, 5500.0, 250.0), endLocal);
        }
    }

    private static List<Object> billnos(ListView list) {
        List<Object> own = column(DemoBill.lastRows(list), "billno");
        // Bills that other tests added to the same database are removed, so only the example's
        // "B-" bills are compared.
        own.removeIf(no -> !String.valueOf(no).startsWith("B-"));
        return own;
    }

    private static List<Object> column(List<Map<String, Object>> rows, String key) {
        List<Object> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.get(key)));
        return values;
    }
}
