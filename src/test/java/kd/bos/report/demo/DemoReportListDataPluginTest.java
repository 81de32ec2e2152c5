/*
 * Drives the demo list plug-in by submitting query params that carry only a book filter, then
 * reads back the rows that BalanceReport fetches from the list. The first test checks the book's
 * three balances and the scale of each amount. The second test saves a new book whose book type
 * has only an id and checks that its query gives an empty list. The column helper turns amounts
 * into plain strings, so each assertion also checks the scale.
 */
package kd.bos.report.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.example.BalanceReport;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.ORM;
import kd.bos.report.ReportList;

/** The demo list plug-in queries the chosen book's balances; its amounts take the book's and the row currency's scales. */
class DemoReportListDataPluginTest {

    @Test
    void queriesTheBooksBalancesScaledByItsCurrencies() {
        ReportView view = BalanceReport.setUp();
        ReportList list = view.getControl(BalanceReport.LIST_KEY);

        list.submitTask(book(1L), null);
        List<Map<String, Object>> rows = BalanceReport.fetchRows(view, 50);
        // local currency CNY: 2 decimals; foreign amounts by the row's currency: CNY 2, JPY 0
        assertEquals(List.of("1150.00", "5500.00", "250.00"), column(rows, "endlocal"));
        assertEquals(List.of("1150.00", "5500.00", "250"), column(rows, "endfor"));

        // Each submitTask is checked against its own row count: book 2 gives none, and book 0
        // gives three rows.
        view.<ReportList>getControl(BalanceReport.LIST_KEY).submitTask(book(2L), null);
        assertEquals(0, BalanceReport.fetchRows(view, 50).size());
        view.<ReportList>getControl(BalanceReport.LIST_KEY).submitTask(book(0L), null);
        assertEquals(3, BalanceReport.fetchRows(view, 50).size());
    }

    /** A book whose book type has no report currency still opens. */
    @Test
    void opensForABookTypeWithoutReportCurrency() {
        ReportView view = BalanceReport.setUp();
        MainEntityType typeType = EntityMetadataCache.getDataEntityType("bd_accountbookstype");
        // The book type is saved with only its id, so it has no report currency.
        DynamicObject type = new DynamicObject(typeType, 2L);
        BusinessDataWriter.save(typeType, new Object[] {type});
        MainEntityType bookType = EntityMetadataCache.getDataEntityType("bd_accountbooks");
        DynamicObject book = new DynamicObject(bookType, 3L);
        // The book gets accounting policy 1 and this bare type; submitting it yields an empty row
        // list rather than failing.
        book.set("accountingpolicie", ORM.create().getById("gl_accountingpolicie", 1L));
        book.set("bookstype", type);
        BusinessDataWriter.save(bookType, new Object[] {book});

        view.<ReportList>getControl(BalanceReport.LIST_KEY).submitTask(book(3L), null);
        assertEquals(List.of(), BalanceReport.fetchRows(view, 50));
    }

    /**
     * Builds a query param whose filter holds only the book item, given as an id such as 0, 1 or
     * 3.
     */
    static ReportQueryParam book(Object book) {
        ReportQueryParam param = new ReportQueryParam();
        param.getFilter().addFilterItem("book", book);
        return param;
    }

    private static List<String> column(List<Map<String, Object>> rows, String key) {
        // toPlainString keeps trailing zeros, so "250" and "250.00" differ; a value that is not a
        // BigDecimal fails the cast.
        return rows.stream().map(row -> ((BigDecimal) row.get(key)).toPlainString()).toList();
    }
}
