package kd.bos.example;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import kd.bos.mvc.list.ListView;
import kd.bos.mvc.report.ReportView;

/**
 * The README example: plays the host's part. It defines a bill and its base data, inserts rows,
 * designs and builds the bill's list form, opens the list, searches and sorts it; then opens the
 * demo account-balance report on gl_/bd_ rows, queries it and exports it to .xlsx. It prints the
 * rows the client receives after each step and the file written.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) {
        ListView list = DemoBill.setUp();
        print("List, first page", DemoBill.lastRows(list));
        DemoBill.commonSearch(list, "status", "C");
        print("Common filter: status = C (Audited)", DemoBill.lastRows(list));
        DemoBill.sort(list, "amount", 2);
        print("Sorted by amount, descending", DemoBill.lastRows(list));

        ReportView report = BalanceReport.setUp();
        BalanceReport.search(report);
        print("Account balance report", BalanceReport.fetchRows(report, 200));
        Path file = BalanceReport.exportExcel(report);
        System.out.println("Exported to " + file);
    }

    public static void print(String title, List<Map<String, Object>> rows) {
        System.out.println(title + ":");
        for (Map<String, Object> row : rows) {
            System.out.println("  " + row);
        }
    }
}
