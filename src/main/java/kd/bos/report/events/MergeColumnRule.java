/*
 * Merges cells vertically when rows are exported to a streaming POI sheet. While every group
 * column keeps its value from row to row, each merge column's cells in that run become one region.
 * The caller must call init, then addMergedRegion for each cell, optionally setBlank, then end
 * after the last row. lastValue holds each group column's previous value, and lastRowIndex holds
 * the first row of the current run. mergeColumnIndex holds each merge column's sheet column, which
 * addMergedRegion records.
 */
package kd.bos.report.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;

/**
 * 合并列规则
 * <p>
 * 如果分组列相同则合并合并列的单元格
 */
@SdkPublic
public class MergeColumnRule implements Serializable {

    private static final long serialVersionUID = -8623306967246267070L;
    /*
     * 分组列
     */
    private List<String> groupColumns = new ArrayList<>(10);
    /*
     * 合并列
     */
    private List<String> mergeColumns = new ArrayList<>(10);

    private Map<String, Object> lastValue;

    private Integer lastRowIndex;

    private Map<String, Integer> mergeColumnIndex = new HashMap<>(mergeColumns.size());

    public MergeColumnRule() {
    }

    public MergeColumnRule(List<String> groupColumns, List<String> mergeColumns) {
        this.groupColumns = groupColumns;
        this.mergeColumns = mergeColumns;
    }

    public List<String> getGroupColumns() {
        return groupColumns;
    }


    public void addGroupColumn(String... groupColumns) {
        for (String groupColumn : groupColumns) {
            this.groupColumns.add(groupColumn);
        }
    }

    public List<String> getMergeColumns() {
        return mergeColumns;
    }

    public void addMergeColumn(String... mergeColumns) {
        for (String mergeColumn : mergeColumns) {
            this.mergeColumns.add(mergeColumn);
        }
    }

    @SdkInternal
    public void init() {
        // Must run before addMergedRegion, which reads lastValue. Each group column starts at
        // null.
        lastValue = new HashMap<>(groupColumns.size());
        groupColumns.forEach(o -> {
            lastValue.put(o, null);
        });
    }

    @SdkInternal
    public void addMergedRegion(String col, Object value, int rowIndex, int columnIndex, SXSSFSheet sheet) {

        // Trace with group values A, A, A, B at rows 1 to 4: row 1 differs from null and starts a
        // run at 1, and row 4 differs and merges rows 1 to 3 before a new run starts at 4. All
        // group columns share one lastRowIndex, so a change in any of them ends the run.
        if (lastValue.containsKey(col)) {
            if (!isSameValue(lastValue.get(col), value)) {
                addMergeRegion(rowIndex, sheet);
                lastRowIndex = rowIndex;
                lastValue.put(col, value);
            } else if (lastRowIndex == null) {
                lastRowIndex = rowIndex;
            }
        }

        if (mergeColumns.contains(col)) {
            // A merge column gets a region only after this line has recorded its sheet column.
            mergeColumnIndex.put(col, columnIndex);
        }
    }

    /**
     * Blanks every cell of a run except the one in its first row, which keeps the value shown by
     * the merged region.
     */
    public void setBlank(SXSSFSheet sheet, int rowIndex, int columnIndex) {
        if (lastRowIndex != null && rowIndex - lastRowIndex > 0) {
            sheet.getRow(rowIndex).getCell(columnIndex).setBlank();
        }
    }

    @SdkInternal
    public void end(int rowIndex, SXSSFSheet sheet) {
        // Closes the last run. rowIndex is the row after the final data row.
        addMergeRegion(rowIndex, sheet);
    }


    private boolean isSameValue(Object oldValue, Object value) {
        if (oldValue == null && value == null) {
            return true;
        }

        if (oldValue == null || value == null) {
            return false;
        }

        // Values are compared by their text, so Integer 1 and the string "1" count as equal.
        return StringUtils.equals(oldValue.toString(), value.toString());
    }

    /**
     * A region spans lastRowIndex to rowIndex minus 1. With lastRowIndex 4 and rowIndex 5 that is
     * a single row, so nothing is merged.
     */
    private void addMergeRegion(Integer rowIndex, SXSSFSheet sheet) {
        /*
         * 开始行没有数据
         * 合并行只有一行
         */
        if (lastRowIndex == null || rowIndex - lastRowIndex <= 1) {
            return;
        }

        for (String column : mergeColumns) {
            Integer columnIndex = mergeColumnIndex.get(column);
            if (columnIndex != null) {
                sheet.addMergedRegion(new CellRangeAddress(lastRowIndex,
                        rowIndex - 1,
                        columnIndex,
                        columnIndex));
            }
        }
    }
}
