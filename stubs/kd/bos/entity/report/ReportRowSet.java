// Stand-in for the platform's class ReportRowSet.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** A slice of a report result: its column names and rows. */
public class ReportRowSet {

    private final List<String> columnNames;
    private final List<DynamicObject> rows;

    public ReportRowSet(List<String> columnNames, List<DynamicObject> rows) {
        this.columnNames = columnNames == null ? new ArrayList<>() : columnNames;
        this.rows = rows == null ? new ArrayList<>() : rows;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    /** Whether the result has the column; names compare ignoring case. */
    public boolean containsColumn(String name) {
        if (name == null) {
            return false;
        }
        for (String col : columnNames) {
            if (name.equalsIgnoreCase(col)) {
                return true;
            }
        }
        return false;
    }
}
