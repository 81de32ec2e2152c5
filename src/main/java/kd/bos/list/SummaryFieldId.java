/*
 * Wraps one field name to total as a serializable metadata item. The no-argument constructor
 * leaves the name null until the setter fills it.
 */
package kd.bos.list;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A list field the designer chose to total.
 */
public class SummaryFieldId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;

    public SummaryFieldId() {
    }

    public SummaryFieldId(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
