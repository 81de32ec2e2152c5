package kd.bos.report.export;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.entity.print.PaperSetting;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;

/** D6: the report grid exported to PDF holds the visible columns' captions and the rows. */
class ReportPdfExportTest {

    @Test
    void writesVisibleColumnsAndRows() throws Exception {
        RowsReport.rows = RowsReport.rows(2);
        ReportView view = RowsReport.open();
        RowsReport.search(view);
        Map<String, Object> columnSetting = Map.of("cv", Map.of("name", true, "amounts", true, "qty", true, "price", false));
        String url = (String) SessionManager.invoke(view, RowsReport.LIST, "exportPdf", new PaperSetting(), columnSetting);
        String text;
        try (PDDocument pdf = PDDocument.load(CacheFactory.getCommonCacheFactory().getTempFileCache().getFile(url).toFile())) {
            text = new PDFTextStripper().getText(pdf);
        }
        assertTrue(text.matches("(?s).*Name\\s+Qty.*item1\\s+1\\s.*item2\\s+2\\s.*"), text);
        assertFalse(text.contains("Price") || text.contains("1.35"), text);
    }
}
