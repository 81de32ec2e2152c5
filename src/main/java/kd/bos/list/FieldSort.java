package kd.bos.list;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One designed or user-chosen sort of the list: the field and its direction. A bean, stored as
 * JSON in the list metadata and the page cache.
 */
public class FieldSort implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sort direction; its name is what an order-by clause takes.
     */
    public enum SortType {
        asc,
        desc
    }

    private String fieldName;

    private SortType sortType = SortType.asc;

    public FieldSort() {
    }

    public FieldSort(String fieldName, SortType sortType) {
        this.fieldName = fieldName;
        this.sortType = sortType;
    }

    @SimplePropertyAttribute
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute
    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }
}
