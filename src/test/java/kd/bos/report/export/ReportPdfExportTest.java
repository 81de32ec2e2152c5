/*
 * Exports report grids to PDF with a column setting whose "cv" map flags each column key as shown
 * or hidden, then reads the text back with PDFBox. On RowsReport, Name and Qty must appear with
 * their values while Price is absent; on the balance demo report, whose column groups have no key,
 * each text line must hold exactly the four shown fields. With every column hidden the export
 * returns an empty string and its only client action is the report's empty-header error.
 */
package kd.bos.report.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.entity.print.PaperSetting;
import kd.bos.example.BalanceReport;
import kd.bos.exception.BosErrorCode;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;

/** The report grid exported to PDF holds the captions and rows of the columns the setting shows, and no others. */
class ReportPdfExportTest {

    @Test
    void writesVisibleColumnsAndRows() throws Exception {
        RowsReport.rows = RowsReport.rows(2);
        ReportView view = RowsReport.open();
        RowsReport.search(view);
        // Price is hidden while its group Amounts and sibling Qty are shown.
        Map<String, Object> columnSetting = Map.of("cv", Map.of("name", true, "amounts", true, "qty", true, "price", false));
        String text = pdfText(view, RowsReport.LIST, columnSetting);
        // (?s) lets .* cross line breaks, so captions and rows may sit on different lines as long
        // as they come in this order.
        assertTrue(text.matches("(?s).*Name\\s+Qty.*item1\\s+1\\s.*item2\\s+2\\s.*"), text);
        // Neither the hidden caption nor item1's price may appear.
        assertFalse(text.contains("Price") || text.contains("1.35"), text);

        // the demo report's column groups have no key; the setting shows the account and the foreign amounts
        ReportView demo = BalanceReport.setUp();
        BalanceReport.search(demo);
        Map<String, Object> cv = Map.of("account", true, "debitfor", true, "creditfor", true, "endfor", true, "debitlocal", false,
                "debitrpt", false, "creditlocal", false, "creditrpt", false, "endlocal", false, "endrpt", false);
        List<String> lines = pdfText(demo, BalanceReport.LIST_KEY, Map.of("cv", cv)).strip().lines().toList();
        // Each non-blank line must split on spaces into four parts, one per shown column.
        assertEquals(List.of(4, 4, 4, 4), lines.stream().map(line -> line.split(" ").length).toList(), lines.toString());
    }

    /** With every column hidden the export shows the report's empty-header error and writes no file. */
    @Test
    void allHiddenShowsHeaderError() {
        RowsReport.rows = RowsReport.rows(2);
        ReportView view = RowsReport.open();
        RowsReport.search(view);
        // Cleared so the error notification is the only action left to compare.
        view.getClientProxy().clear();
        Map<String, Object> cv = Map.of("name", false, "qty", false, "price", false);
        // The empty string stands in place of a URL when nothing is written.
        assertEquals("", SessionManager.invoke(view, RowsReport.LIST, "exportPdf", new PaperSetting(), Map.of("cv", cv)));
        assertEquals(List.of(Map.of("a", "showErrorNotification", "p", List.of(BosErrorCode.reportHeadEmpty.getMessage()))), view.getActionResult());
    }

    private static String pdfText(ReportView view, String list, Map<String, Object> columnSetting) throws Exception {
        // The URL returned by exportPdf is the key of the PDF in the temp file cache.
        String url = (String) SessionManager.invoke(view, list, "exportPdf", new PaperSetting(), columnSetting);
        try (PDDocument pdf = PDDocument.load(CacheFactory.getCommonCacheFactory().getTempFileCache().getFile(url).toFile())) {
            return new PDFTextStripper().getText(pdf);
        }
    }
}
