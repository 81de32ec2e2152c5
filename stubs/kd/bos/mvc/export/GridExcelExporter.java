// Stand-in for the platform's class GridExcelExporter.
package kd.bos.mvc.export;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.RowCellStyle;
import kd.bos.entity.print.PaperSetting;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.export.IExporter;
import kd.bos.report.ReportList;
import kd.bos.report.events.MergeColumnRule;

/**
 * Writes report columns and rows into a sheet of the given workbook: on the first chunk the
 * caption, the search condition and the header (group captions merged over their columns), then
 * one row per data row; hidden columns are left out.
 */
public class GridExcelExporter implements IExporter<AbstractReportColumn> {

    private SXSSFWorkbook wb;
    private Map<String, Boolean> map;
    private String searchCondition;
    private String caption;
    private int size;
    private String sheetName;
    private List<MergeColumnRule> mergeColumnRules = new ArrayList<>();
    private int loopTimes;
    private ReportList reportList;
    private int nextRow;
    private CellStyle headerStyle;

    public GridExcelExporter() {
        super();
    }

    @Override
    public void setWb(SXSSFWorkbook wb) {
        this.wb = wb;
        this.headerStyle = null;
    }

    @Override
    public void setMap(Map<String, Boolean> map) {
        this.map = map;
    }

    @Override
    public void setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    @Override
    public void setMergeColumnRules(List<MergeColumnRule> mergeColumnRules) {
        this.mergeColumnRules = mergeColumnRules == null ? new ArrayList<>() : mergeColumnRules;
    }

    @Override
    public void setLoopTimes(int loopTimes) {
        this.loopTimes = loopTimes;
    }

    @Override
    public void setReportList(ReportList reportList) {
        this.reportList = reportList;
    }

    @Override
    public void export(List<AbstractReportColumn> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider) {
        export(columns, data, numberFormatProvider, new ArrayList<>());
    }

    @Override
    public void export(List<AbstractReportColumn> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider,
            List<RowCellStyle> rowCellStyles) {
        SXSSFSheet sheet = sheet();
        List<ReportColumn> leaves = new ArrayList<>();
        collectLeaves(columns, leaves);
        if (loopTimes == 0) {
            nextRow = 0;
            writeHeader(sheet, columns, leaves);
            mergeColumnRules.forEach(MergeColumnRule::init);
        }
        if (data == null) {
            return;
        }
        for (DynamicObject row : data) {
            SXSSFRow excelRow = sheet.createRow(nextRow);
            for (int c = 0; c < leaves.size(); c++) {
                ReportColumn column = leaves.get(c);
                Object value = column.getValue(row, numberFormatProvider);
                setCell(excelRow.createCell(c), value);
                for (MergeColumnRule rule : mergeColumnRules) {
                    rule.addMergedRegion(column.getFieldKey(), value, nextRow, c, sheet);
                }
            }
            nextRow++;
        }
    }

    @Override
    public String export(List<AbstractReportColumn> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider,
            PaperSetting paperSetting, Map<String, Object> columnSetting, List<AbstractReportColumn> allColumns) {
        throw new UnsupportedOperationException("The Excel exporter writes into a workbook sheet");
    }

    @Override
    public void endExport() {
        SXSSFSheet sheet = sheet();
        for (MergeColumnRule rule : mergeColumnRules) {
            rule.end(nextRow, sheet);
        }
    }

    private SXSSFSheet sheet() {
        SXSSFSheet sheet = sheetName == null ? null : wb.getSheet(sheetName);
        if (sheet == null) {
            sheet = wb.getNumberOfSheets() > 0 ? wb.getSheetAt(wb.getNumberOfSheets() - 1) : wb.createSheet();
        }
        return sheet;
    }

    private boolean isShown(ReportColumn column) {
        Boolean hidden = map == null ? null : map.get(column.getFieldKey());
        return !column.isHide() && !Boolean.TRUE.equals(hidden);
    }

    private void collectLeaves(List<AbstractReportColumn> columns, List<ReportColumn> leaves) {
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumnGroup) {
                collectLeaves(((ReportColumnGroup) column).getChildren(), leaves);
            } else if (column instanceof ReportColumn && isShown((ReportColumn) column)) {
                leaves.add((ReportColumn) column);
            }
        }
    }

    private int depth(List<AbstractReportColumn> columns) {
        int depth = 0;
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumnGroup) {
                depth = Math.max(depth, 1 + depth(((ReportColumnGroup) column).getChildren()));
            } else if (column instanceof ReportColumn && isShown((ReportColumn) column)) {
                depth = Math.max(depth, 1);
            }
        }
        return depth;
    }

    private void writeHeader(SXSSFSheet sheet, List<AbstractReportColumn> columns, List<ReportColumn> leaves) {
        int width = Math.max(1, leaves.size());
        if (caption != null && !caption.isEmpty()) {
            Cell cell = sheet.createRow(nextRow).createCell(0);
            cell.setCellValue(caption);
            cell.setCellStyle(headerStyle());
            if (width > 1) {
                sheet.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 0, width - 1));
            }
            nextRow++;
        }
        if (searchCondition != null && !searchCondition.isEmpty()) {
            sheet.createRow(nextRow).createCell(0).setCellValue(searchCondition);
            if (width > 1) {
                sheet.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 0, width - 1));
            }
            nextRow++;
        }
        int depth = Math.max(1, depth(columns));
        for (int i = 0; i < depth; i++) {
            sheet.createRow(nextRow + i);
        }
        writeHeaderCells(sheet, columns, nextRow, 0, depth);
        nextRow += depth;
    }

    /** Writes the captions of the columns from the column index on; returns the next index. */
    private int writeHeaderCells(SXSSFSheet sheet, List<AbstractReportColumn> columns, int row, int col, int depth) {
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumnGroup) {
                List<AbstractReportColumn> children = ((ReportColumnGroup) column).getChildren();
                int end = writeHeaderCells(sheet, children, row + 1, col, depth - 1);
                if (end > col) {
                    headerCell(sheet, row, col, column.getCaption());
                    if (end - col > 1) {
                        sheet.addMergedRegion(new CellRangeAddress(row, row, col, end - 1));
                    }
                    col = end;
                }
            } else if (column instanceof ReportColumn && isShown((ReportColumn) column)) {
                headerCell(sheet, row, col, column.getCaption());
                if (depth > 1) {
                    sheet.addMergedRegion(new CellRangeAddress(row, row + depth - 1, col, col));
                }
                col++;
            }
        }
        return col;
    }

    private void headerCell(SXSSFSheet sheet, int row, int col, LocaleString text) {
        SXSSFRow excelRow = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
        Cell cell = excelRow.createCell(col);
        cell.setCellValue(text == null ? "" : text.toString());
        cell.setCellStyle(headerStyle());
    }

    private CellStyle headerStyle() {
        if (headerStyle == null) {
            headerStyle = wb.createCellStyle();
            Font font = wb.createFont();
            font.setBold(true);
            headerStyle.setFont(font);
            headerStyle.setAlignment(HorizontalAlignment.CENTER);
        }
        return headerStyle;
    }

    private static void setCell(Cell cell, Object value) {
        if (value == null) {
            cell.setBlank();
        } else if (value instanceof BigDecimal) {
            cell.setCellValue(((BigDecimal) value).doubleValue());
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value));
        } else if (value instanceof DynamicObject) {
            Object name = ((DynamicObject) value).containsProperty("name") ? ((DynamicObject) value).get("name") : null;
            cell.setCellValue(String.valueOf(name != null ? name : ((DynamicObject) value).getPkValue()));
        } else {
            cell.setCellValue(value.toString());
        }
    }
}
