/*
 * Exports the RowsReport grid to .xlsx and reads the workbook back with Apache POI. Normal exports
 * land in the temp file cache, while large-data and file-service exports return a URL whose file
 * URI is found by stripping "&attachId=...". The cases cover the header layout and number
 * formatting, splitting large results into zipped parts recorded in t_bas_report_files_path,
 * plug-in sheets sharing one file, cutting an export short at the export limit, refusal by a full
 * limit scene, grid configs that hide columns, and exporting without a prior search. Static fields
 * of RowsReport, system properties and saved configs are shared state, so tests that change them
 * restore them in finally blocks.
 */
package kd.bos.report.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.ReportSysPublicParameter;
import kd.bos.exception.KDBizException;
import kd.bos.limiter.scene.ConcurrentScene;
import kd.bos.limiter.scene.ConcurrentSceneManager;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;
import kd.bos.userconfig.GridConfigDAO;

/** The report grid exported to .xlsx: header, formatted rows, the URL; big results zipped. */
class ReportExcelExportTest {

    @Test
    void exportsHeaderAndFormattedRows() throws Exception {
        RowsReport.rows = RowsReport.rows(3);
        ReportView view = RowsReport.open();
        // The keyword set here must show up in the condition text on the sheet's second row.
        view.getModel().setValue("keyword", "abc");
        RowsReport.search(view);
        String url = (String) SessionManager.invoke(view, RowsReport.LIST, "exportExcel");
        try (Workbook wb = WorkbookFactory.create(tempFile(url).toFile())) {
            List<List<String>> sheet = texts(wb.getSheetAt(0));
            assertEquals(List.of("Rows"), sheet.get(0));
            assertTrue(sheet.get(1).get(0).contains("abc"), sheet.get(1).toString());
            // The leading index column comes first; Amounts is a group caption over two columns,
            // so the index and Name cells stay blank on the sub-header row below it.
            assertEquals(List.of("序号", "Name", "Amounts"), sheet.get(2));
            assertEquals(List.of("", "", "Qty", "Price"), sheet.get(3));
            // Qty has scale 0 and Price scale 2, so item1's price 1.345 is written as 1.35.
            assertEquals(List.of("1", "item1", "1", "1.35"), sheet.get(4));
            assertEquals(List.of("3", "item3", "3", "3.35"), sheet.get(6));
            // Seven rows: title, condition text, two header rows and three data rows.
            assertEquals(7, sheet.size());
            // C3:D3 is the Amounts caption merged over its Qty and Price columns.
            assertTrue(wb.getSheetAt(0).getMergedRegions().contains(CellRangeAddress.valueOf("C3:D3")));
        }
    }

    @Test
    void largeResultGoesToZippedFilesWhosePathsAreRecorded() throws Exception {
        RowsReport.rows = RowsReport.rows(5);
        ReportView view = RowsReport.open();
        ReportQueryParam param = new ReportQueryParam();
        param.byBatchInfo().setLargeData(true);
        param.byBatchInfo().setMaxExcelRowCountPerSheet(2);
        // Stored under the page id before the search so the query runs as large data with at most
        // two rows per sheet.
        ReportCacheManager.getInstance().getCache().setReportQueryParam(view.getPageId(), param);
        RowsReport.search(view);
        String url = (String) SessionManager.invoke(view, RowsReport.LIST, "exportExcel");
        // The URL is a file URI followed by "&attachId=..."; cutting that suffix off leaves the
        // zip's path.
        Path zip = Path.of(URI.create(url.replaceFirst("&attachId=.*$", "")));
        List<Integer> rowsPerFile = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                // NoClose keeps the workbook from closing the zip stream when it is closed, so the
                // next entry can still be read.
                try (Workbook wb = WorkbookFactory.create(new NoClose(in))) {
                    // The three rows at the top of each part sheet are not data rows and are
                    // subtracted.
                    rowsPerFile.add(texts(wb.getSheetAt(0)).size() - 3);
                }
            }
        }
        // Five rows with two per sheet give parts of 2, 2 and 1 rows.
        assertEquals(List.of(2, 2, 1), rowsPerFile);
        String base = zip.getFileName().toString().replace(".zip", "");
        List<String> paths = DB.query(DBRoute.basedata, "select FPATH from t_bas_report_files_path where FPATH like ?",
                new Object[] {"%/" + base + "%"}, rs -> {
                    List<String> list = new ArrayList<>();
                    while (rs.next()) {
                        list.add(rs.getString(1).replaceFirst(".*/", ""));
                    }
                    return list;
                });
        // The first part keeps the base name, later parts add _1 and _2, and the zip itself is
        // recorded too.
        assertEquals(Set.of(base + ".xlsx", base + "_1.xlsx", base + "_2.xlsx", base + ".zip"), Set.copyOf(paths));
    }

    /** Sheets of a plug-in's export share one file while its row budget lasts (NormalExcelExport:366). */
    @Test
    void pluginSheetsShareOneFileWhileTheRowBudgetLasts() throws Exception {
        Map<String, List<Object[]>> sheets = new LinkedHashMap<>();
        for (String name : new String[] {"A", "B", "C"}) {
            sheets.put(name, RowsReport.rows(3));
        }
        RowsReport.sheets = sheets;
        System.setProperty("bos.reportList.exportFileBatchSize", "10");
        try (Workbook wb = WorkbookFactory.create(exportToFile(3).toFile())) {
            assertEquals(List.of("A", "B", "C"), List.of(wb.getSheetName(0), wb.getSheetName(1), wb.getSheetName(2)));
            // Sheet C's sixth row is its third data row, after the three top rows.
            assertEquals("item3", texts(wb.getSheetAt(2)).get(5).get(1));
        } finally {
            RowsReport.sheets = null;
            System.clearProperty("bos.reportList.exportFileBatchSize");
        }
    }

    /** A limit falling on a file boundary cuts the export short instead of failing it (NormalExcelExport:363). */
    @Test
    void exportIsCutShortAtTheLimitOnAFileBoundary() throws Exception {
        ReportSysPublicParameter.setMaxExportLimit(1);
        // With a batch size of 10000, the first file ends exactly at row 10000, which is where the
        // limit must stop the export.
        System.setProperty("bos.reportList.exportFileBatchSize", "10000");
        try (Workbook wb = WorkbookFactory.create(exportToFile(10001).toFile())) {
            // The sheet holds the three top rows plus 10000 data rows; the 10001st row is left out
            // instead of failing the export.
            assertEquals(3 + 10000, wb.getSheetAt(0).getPhysicalNumberOfRows());
        } finally {
            // The limit is global, so it is put back for the other tests.
            ReportSysPublicParameter.setMaxExportLimit(100);
            System.clearProperty("bos.reportList.exportFileBatchSize");
        }
    }

    /** The export takes a slot of the limit scene that bos_report_limit_config names for the report. */
    @Test
    void exportIsRefusedWhenItsConfiguredSceneIsFull() {
        MainEntityType objects = EntityMetadataCache.getDataEntityType("bos_entityobject");
        // The limit config refers to the report through a bos_entityobject record whose number is
        // the report's form.
        DynamicObject report = new DynamicObject(objects, 1201L);
        report.set("number", RowsReport.FORM);
        MainEntityType configs = EntityMetadataCache.getDataEntityType("bos_report_limit_config");
        DynamicObject config = new DynamicObject(configs, 1202L);
        config.set("entitynumber", report);
        config.set("exportlimit", "J12_FULL");
        BusinessDataWriter.save(objects, new Object[] {report});
        BusinessDataWriter.save(configs, new Object[] {config});
        // The scene the config names is registered full, so the export must throw KDBizException.
        ConcurrentSceneManager.setScene(new ConcurrentScene("J12_FULL", 0, 60, false));
        try {
            assertThrows(KDBizException.class, () -> exportToFile(1));
        } finally {
            // Removing the config keeps later exports of this report from being limited by the
            // full scene.
            BusinessDataWriter.delete(configs, new Object[] {1202L});
        }
    }

    /** A shown group keeps its shown column when its first child group has only hidden columns. */
    @Test
    void groupKeepsItsShownColumnBesideAnAllHiddenChildGroup() throws Exception {
        RowsReport.rows = RowsReport.rows(1);
        RowsReport.qtyInGroup = true;
        try {
            // Runs both export paths, the normal one and the large-data one, against the same grid
            // config.
            for (boolean largeData : new boolean[] {false, true}) {
                ReportView view = RowsReport.open();
                // The qtys group is shown while its only column, qty, is hidden.
                GridConfigurationRow qtys = config("qtys", false, config("qty", true));
                new GridConfigDAO().saveGridConfig(RowsReport.FORM, RowsReport.LIST, new ArrayList<>(List.of(
                        config("name", false), config("amounts", false, qtys, config("price", false)))));
                ReportQueryParam param = new ReportQueryParam();
                param.byBatchInfo().setLargeData(largeData);
                ReportCacheManager.getInstance().getCache().setReportQueryParam(view.getPageId(), param);
                RowsReport.search(view);
                String url = (String) SessionManager.invoke(view, RowsReport.LIST, "exportExcel");
                // Large-data exports go to the file service and normal ones to the temp file
                // cache, so the file is found in different ways.
                Path file = largeData ? Path.of(URI.create(url.replaceFirst("&attachId=.*$", ""))) : tempFile(url);
                try (Workbook wb = WorkbookFactory.create(file.toFile())) {
                    List<List<String>> sheet = texts(wb.getSheetAt(0));
                    assertEquals(List.of("item1", "1.35", "1"), sheet.get(sheet.size() - 1), "large data: " + largeData);
                }
            }
        } finally {
            RowsReport.qtyInGroup = false;
            // Deleting the saved grid config gives later tests the default column layout again.
            new GridConfigDAO().deleteGridConfig(RowsReport.FORM, RowsReport.LIST);
        }
    }

    private static GridConfigurationRow config(String key, boolean hide, GridConfigurationRow... children) {
        // Key and caption are both the given key, with the given hidden flag.
        GridConfigurationRow row = new GridConfigurationRow(new LocaleString(key), 0, "default", key, hide, false);
        // The children are wrapped in a mutable list.
        row.setChildren(new ArrayList<>(List.of(children)));
        return row;
    }

    /** Queries the given number of rows and exports them to one file of the file service. */
    private static Path exportToFile(int rows) {
        RowsReport.rows = RowsReport.rows(rows);
        ReportView view = RowsReport.open();
        RowsReport.search(view);
        String url = (String) SessionManager.invoke(view, RowsReport.LIST, "exportExcel");
        // The URL of a file-service export ends in "&attachId=..."; stripping it leaves the file
        // URI.
        return Path.of(URI.create(url.replaceFirst("&attachId=.*$", "")));
    }

    @Test
    void exportsWithoutDrawingTheGridFirst() throws Exception {
        RowsReport.rows = RowsReport.rows(2);
        ReportView view = RowsReport.open();
        // No search runs first; the filter itself triggers the export.
        SessionManager.invoke(view, RowsReport.FILTER, "exportExcelNoQuery");
        String url = null;
        for (Object action : view.getActionResult()) {
            Map<?, ?> a = (Map<?, ?>) action;
            // Drawing the grid would send setEntryProperty, so none of these actions may be one.
            assertFalse("setEntryProperty".equals(a.get("a")), "the grid is not drawn: " + a);
            if ("download".equals(a.get("a"))) {
                // The download action's first parameter is the export URL.
                url = (String) ((List<?>) a.get("p")).get(0);
            }
        }
        try (Workbook wb = WorkbookFactory.create(tempFile(url).toFile())) {
            List<List<String>> sheet = texts(wb.getSheetAt(0));
            assertEquals(List.of("2", "item2", "2", "2.35"), sheet.get(sheet.size() - 1));
        }
    }

    /**
     * A normal export's URL is the key of its file in the temp file cache.
     */
    private static Path tempFile(String url) {
        return CacheFactory.getCommonCacheFactory().getTempFileCache().getFile(url);
    }

    /**
     * Turns each physically present row into its formatted cell texts, "" for missing cells, then
     * trims trailing blanks, so a header row with blank leading cells reads as ["", "", "Qty",
     * "Price"].
     */
    private static List<List<String>> texts(Sheet sheet) {
        DataFormatter f = new DataFormatter();
        List<List<String>> rows = new ArrayList<>();
        for (Row row : sheet) {
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getLastCellNum(); c++) {
                cells.add(row.getCell(c) == null ? "" : f.formatCellValue(row.getCell(c)));
            }
            while (!cells.isEmpty() && cells.get(cells.size() - 1).isEmpty()) {
                cells.remove(cells.size() - 1);
            }
            rows.add(cells);
        }
        return rows;
    }

    /**
     * Ignores close() so a workbook read from one zip entry leaves the ZipInputStream open for the
     * next entry.
     */
    private static final class NoClose extends java.io.FilterInputStream {
        NoClose(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }
}
