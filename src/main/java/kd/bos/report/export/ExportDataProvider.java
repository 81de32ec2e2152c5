package kd.bos.report.export;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The rows of a report export, read in batches.
 */
public interface ExportDataProvider {

    /**
     * @param startIndex the index of the first row
     * @param length the largest number of rows returned
     * @return the rows, or null when there are none left
     */
    DynamicObjectCollection getRowData(int startIndex, int length);

    /**
     * @param currentCount the number of rows read so far
     * @return true when no rows are left to read
     */
    boolean isLast(int currentCount);

    int getRowCount();

    /**
     * @return true when the rows to export exceed the export limit
     */
    boolean isExceededExportLimit();

    /**
     * @return true when the file is saved to the temporary file cache instead of the file service
     */
    boolean isWriteFileByRedis();

    String getSheetName();

    /**
     * Moves to the next sheet of a multi-sheet export.
     *
     * @return true when there is a next sheet; single-sheet providers have none
     */
    default boolean moveToNextSheet() {
        return false;
    }
}
