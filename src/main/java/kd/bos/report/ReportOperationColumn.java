package kd.bos.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.report.ReportColumn;
import kd.bos.form.operatecol.OperationColItem;

/**
 * An operation column of a report list: a column of clickable operation items instead of data.
 * Exports skip it.
 */
public class ReportOperationColumn extends ReportColumn {

    private static final long serialVersionUID = 2210536401987345461L;

    private List<OperationColItem> operationColItems = new ArrayList<>();

    private int operationColumnShowStyle;

    private String tableHeaderCellBackColor;

    public ReportOperationColumn() {
        super();
    }

    public List<OperationColItem> getOperationColItems() {
        return operationColItems;
    }

    public void setOperationColItems(List<OperationColItem> operationColItems) {
        this.operationColItems = operationColItems == null ? new ArrayList<>() : operationColItems;
    }

    public int getOperationColumnShowStyle() {
        return operationColumnShowStyle;
    }

    public void setOperationColumnShowStyle(int operationColumnShowStyle) {
        this.operationColumnShowStyle = operationColumnShowStyle;
    }

    public String getTableHeaderCellBackColor() {
        return tableHeaderCellBackColor;
    }

    public void setTableHeaderCellBackColor(String tableHeaderCellBackColor) {
        this.tableHeaderCellBackColor = tableHeaderCellBackColor;
    }

    /**
     * The client column of an operation column carries its items and show style instead of a
     * data type.
     */
    @Override
    public Map<String, Object> createColumn() {
        Map<String, Object> col = super.createColumn();
        col.put("type", "operation");
        col.put("operationColItems", operationColItems);
        col.put("showStyle", operationColumnShowStyle);
        if (tableHeaderCellBackColor != null) {
            col.put("hbc", tableHeaderCellBackColor);
        }
        return col;
    }
}
