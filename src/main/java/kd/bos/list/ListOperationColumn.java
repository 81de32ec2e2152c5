/*
 * Holds the design settings of an operation-link column and turns them into client column
 * metadata. The getters carry property attributes that mark them as metadata properties.
 * createColumn starts from the base container column's map, adds the show style and split flag,
 * and forces sorting and filtering off.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.form.operatecol.OperationColItem;

/**
 * A list column of operation links (view, edit ...) shown in every row.
 */
public class ListOperationColumn extends AbstractListContainerColumn {

    private LocaleString name;

    private List<OperationColItem> operationColItems = new ArrayList<>();

    private int operationColumnShowStyle;

    private boolean split;

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = OperationColItem.class)
    public List<OperationColItem> getOperationColItems() {
        return operationColItems;
    }

    public void setOperationColItems(List<OperationColItem> operationColItems) {
        // A null list becomes an empty one, and the field also starts as an empty list, so the
        // getter never returns null.
        this.operationColItems = operationColItems != null ? operationColItems : new ArrayList<>();
    }

    @SimplePropertyAttribute
    public int getOperationColumnShowStyle() {
        return operationColumnShowStyle;
    }

    public void setOperationColumnShowStyle(int operationColumnShowStyle) {
        this.operationColumnShowStyle = operationColumnShowStyle;
    }

    @SimplePropertyAttribute
    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    @Override
    protected String getBizType() {
        return "operationcol";
    }

    /**
     * An operation column is never sorted or filtered.
     */
    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        // The base map is built first and these keys are put after it, so they replace any sort or
        // filter value the base class set.
        Map<String, Object> column = super.createColumn(entityType);
        column.put("sort", false);
        column.put("filter", false);
        column.put("showStyle", operationColumnShowStyle);
        column.put("split", split);
        return column;
    }
}
