// Stand-in for the platform's class ReportColumnGroup.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.Tips;

/** A header group over child columns. */
public class ReportColumnGroup extends AbstractReportColumn {

    private static final long serialVersionUID = 1L;

    private String fieldKey;
    private boolean merge;
    private String textAlign = "default";
    private boolean groupCollapsible;
    private boolean groupDefaultCollapse;
    private Tips ctlTips;
    private String tableHeaderCellBackColor;
    private List<AbstractReportColumn> children = new ArrayList<>();

    @SimplePropertyAttribute(name = "FieldKey")
    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    @SimplePropertyAttribute(name = "Merge")
    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    @SimplePropertyAttribute(name = "TextAlign")
    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    @SimplePropertyAttribute(name = "GroupCollapsible")
    public boolean isGroupCollapsible() {
        return groupCollapsible;
    }

    public void setGroupCollapsible(boolean groupCollapsible) {
        this.groupCollapsible = groupCollapsible;
    }

    @SimplePropertyAttribute(name = "GroupDefaultCollapse")
    public boolean isGroupDefaultCollapse() {
        return groupDefaultCollapse;
    }

    public void setGroupDefaultCollapse(boolean groupDefaultCollapse) {
        this.groupDefaultCollapse = groupDefaultCollapse;
    }

    @SimplePropertyAttribute(name = "CtlTips")
    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    @SimplePropertyAttribute(name = "TableHeaderCellBackColor")
    public String getTableHeaderCellBackColor() {
        return tableHeaderCellBackColor;
    }

    public void setTableHeaderCellBackColor(String tableHeaderCellBackColor) {
        this.tableHeaderCellBackColor = tableHeaderCellBackColor;
    }

    @CollectionPropertyAttribute(name = "Children", collectionItemPropertyType = AbstractReportColumn.class)
    public List<AbstractReportColumn> getChildren() {
        return children;
    }

    public void setChildren(List<AbstractReportColumn> children) {
        this.children = children;
    }

    /** The group's client descriptor: its field key as data index and its children's descriptors. */
    @Override
    public Map<String, Object> createColumn() {
        Map<String, Object> col = super.createColumn();
        col.put("dataIndex", fieldKey);
        List<Map<String, Object>> items = new ArrayList<>();
        children.forEach(child -> items.add(child.createColumn()));
        col.put("children", items);
        return col;
    }
}
