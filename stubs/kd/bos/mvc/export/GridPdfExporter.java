// Stand-in for the platform's class GridPdfExporter.
package kd.bos.mvc.export;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.RowCellStyle;
import kd.bos.entity.print.PaperSetting;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.export.IExporter;
import kd.bos.report.ReportList;
import kd.bos.report.events.MergeColumnRule;

/**
 * Writes a report grid into a PDF (A4 landscape, one line per row, columns of equal width; of the
 * columns given, those under the columns the setting shows) and returns the URL of the file in
 * the temporary file cache. Characters the standard font cannot show are written as "?". With no
 * column to write it reports an empty header.
 */
public class GridPdfExporter implements IExporter<AbstractReportColumn> {

    private static final float MARGIN = 30f;
    private static final float LINE = 14f;
    private static final float FONT_SIZE = 8f;

    private String caption;

    public GridPdfExporter() {
        super();
    }

    @Override
    public void setWb(SXSSFWorkbook wb) {
    }

    @Override
    public void setMap(Map<String, Boolean> map) {
    }

    @Override
    public void setSearchCondition(String searchCondition) {
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void setSize(int size) {
    }

    @Override
    public void setSheetName(String sheetName) {
    }

    @Override
    public void setMergeColumnRules(List<MergeColumnRule> mergeColumnRules) {
    }

    @Override
    public void setLoopTimes(int loopTimes) {
    }

    @Override
    public void setReportList(ReportList reportList) {
    }

    @Override
    public void export(List<AbstractReportColumn> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider) {
        throw new UnsupportedOperationException("The PDF exporter writes a whole grid at once");
    }

    @Override
    public void export(List<AbstractReportColumn> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider,
            List<RowCellStyle> rowCellStyles) {
        throw new UnsupportedOperationException("The PDF exporter writes a whole grid at once");
    }

    @Override
    public String export(List<AbstractReportColumn> columns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider,
            PaperSetting paperSetting, Map<String, Object> columnSetting, List<AbstractReportColumn> showColumns) {
        List<ReportColumn> leaves = new ArrayList<>();
        collectLeaves(columns, leaves);
        List<ReportColumn> shown = new ArrayList<>();
        collectLeaves(showColumns, shown);
        leaves.retainAll(shown);
        if (leaves.isEmpty()) {
            throw new KDException(BosErrorCode.reportHeadEmpty);
        }
        PDFont font = PDType1Font.HELVETICA;
        PDRectangle size = new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth());
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            float colWidth = (size.getWidth() - 2 * MARGIN) / leaves.size();
            List<List<String>> lines = new ArrayList<>();
            List<String> header = new ArrayList<>();
            for (ReportColumn column : leaves) {
                header.add(column.getCaption() == null ? column.getFieldKey() : column.getCaption().toString());
            }
            if (data != null) {
                for (DynamicObject row : data) {
                    List<String> line = new ArrayList<>();
                    for (ReportColumn column : leaves) {
                        line.add(text(column.getValue(row, numberFormatProvider)));
                    }
                    lines.add(line);
                }
            }
            int index = 0;
            do {
                PDPage page = new PDPage(size);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    float y = size.getHeight() - MARGIN;
                    if (index == 0 && caption != null) {
                        write(cs, font, 12f, MARGIN, y, caption, size.getWidth());
                        y -= LINE * 1.5f;
                    }
                    writeLine(cs, font, header, colWidth, y);
                    y -= LINE;
                    while (index < lines.size() && y > MARGIN) {
                        writeLine(cs, font, lines.get(index++), colWidth, y);
                        y -= LINE;
                    }
                }
            } while (index < lines.size());
            doc.save(out);
            String name = (caption == null || caption.isEmpty() ? "report" : caption) + ".pdf";
            return CacheFactory.getCommonCacheFactory().getTempFileCache()
                    .saveAsUrl(name, new ByteArrayInputStream(out.toByteArray()), 3600);
        } catch (IOException e) {
            throw new IllegalStateException("PDF export failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void endExport() {
    }

    private static void collectLeaves(List<AbstractReportColumn> columns, List<ReportColumn> leaves) {
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumnGroup) {
                collectLeaves(((ReportColumnGroup) column).getChildren(), leaves);
            } else if (column instanceof ReportColumn && !((ReportColumn) column).isHide()) {
                leaves.add((ReportColumn) column);
            }
        }
    }

    private static void writeLine(PDPageContentStream cs, PDFont font, List<String> cells, float colWidth, float y)
            throws IOException {
        for (int i = 0; i < cells.size(); i++) {
            write(cs, font, FONT_SIZE, MARGIN + i * colWidth, y, cells.get(i), colWidth - 4);
        }
    }

    private static void write(PDPageContentStream cs, PDFont font, float fontSize, float x, float y, String text, float maxWidth)
            throws IOException {
        String s = printable(font, text);
        while (!s.isEmpty() && font.getStringWidth(s) / 1000 * fontSize > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        cs.beginText();
        cs.setFont(font, fontSize);
        cs.newLineAtOffset(x, y);
        cs.showText(s);
        cs.endText();
    }

    private static String printable(PDFont font, String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            try {
                font.encode(String.valueOf(c));
                sb.append(c);
            } catch (IOException | IllegalArgumentException e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }

    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) value;
            Object name = obj.containsProperty("name") ? obj.get("name") : null;
            return String.valueOf(name != null ? name : obj.getPkValue());
        }
        return value.toString();
    }
}
