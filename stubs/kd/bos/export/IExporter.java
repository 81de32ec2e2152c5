// Stand-in for the platform's interface IExporter.
package kd.bos.export;

import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.RowCellStyle;
import kd.bos.entity.print.PaperSetting;
import kd.bos.report.ReportList;
import kd.bos.report.events.MergeColumnRule;

/**
 * Writes grid columns and rows to a file. The Excel form writes chunks of rows into a workbook
 * sheet (loop times counts the chunks; the header goes with the first); the PDF form writes the
 * whole grid at once and returns the file's URL.
 *
 * @param <T> the column type
 */
public interface IExporter<T> {

    void setWb(SXSSFWorkbook wb);

    /** Visibility by column key. */
    void setMap(Map<String, Boolean> map);

    void setSearchCondition(String searchCondition);

    void setCaption(String caption);

    /** Rows per chunk. */
    void setSize(int size);

    void setSheetName(String sheetName);

    void setMergeColumnRules(List<MergeColumnRule> mergeColumnRules);

    /** The index of the chunk being written. */
    void setLoopTimes(int loopTimes);

    void setReportList(ReportList reportList);

    /** Writes one chunk of rows (with the header on the first chunk). */
    void export(List<T> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider);

    /** Writes one chunk of rows with the cell styles the plug-ins set. */
    void export(List<T> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider,
            List<RowCellStyle> rowCellStyles);

    /** Writes the whole grid to a paper-sized document and returns its URL. */
    String export(List<T> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider,
            PaperSetting paperSetting, Map<String, Object> columnSetting, List<T> allColumns);

    /** Finishes the sheet after the last chunk. */
    void endExport();
}
