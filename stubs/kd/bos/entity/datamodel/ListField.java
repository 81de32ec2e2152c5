// Stand-in for the platform's class ListField.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.filter.SortType;
import kd.bos.entity.list.SummaryType;

/**
 * A field a list selects: its key (the list column key), the ORM field name ("a.b"), the
 * property it reads, its header and how it is summed and sorted.
 */
public class ListField {

    private String key;
    private String fieldName;
    private String entityName;
    private LocaleString header;
    private IDataEntityProperty srcFieldProp;
    private IDataEntityProperty fieldProp;
    private ListField controlField;
    private int summary = SummaryType.NOT.getValue();
    private SortType sortType;
    private boolean visible = true;
    private boolean client;
    private boolean seq;
    private boolean complex;

    public ListField() {
    }

    public ListField(String key) {
        this.key = key;
        this.fieldName = key;
    }

    public String getKey() {
        return key;
    }

    /** The list column key; the same as {@link #getKey()}. */
    public String getListFieldKey() {
        return key;
    }

    /** The ORM field name the query selects ("a.b" for a reference's property). */
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The entity or entry the field belongs to. */
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public LocaleString getHeader() {
        return header;
    }

    public void setHeader(LocaleString header) {
        this.header = header;
    }

    /** The property the field name resolves to (the last one of a path). */
    public IDataEntityProperty getSrcFieldProp() {
        return srcFieldProp;
    }

    public void setSrcFieldProp(IDataEntityProperty srcFieldProp) {
        this.srcFieldProp = srcFieldProp;
    }

    /** The property whose values are shown; the source property unless set. */
    public IDataEntityProperty getFieldProp() {
        return fieldProp != null ? fieldProp : srcFieldProp;
    }

    public void setFieldProp(IDataEntityProperty fieldProp) {
        this.fieldProp = fieldProp;
    }

    /** The field that controls this one (an item class field's type field …), or null. */
    public ListField getControlField() {
        return controlField;
    }

    public void setControlField(ListField controlField) {
        this.controlField = controlField;
    }

    /** The {@link SummaryType} value. */
    public int getSummary() {
        return summary;
    }

    public void setSummary(int summary) {
        this.summary = summary;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** True when the field is sent to the client (a column), not only selected. */
    public boolean isClient() {
        return client;
    }

    public void setClient(boolean client) {
        this.client = client;
    }

    /** True for the entry sequence column. */
    public boolean isSeq() {
        return seq;
    }

    public void setSeq(boolean seq) {
        this.seq = seq;
    }

    /** True when the column combines several fields. */
    public boolean isComplex() {
        return complex;
    }

    public void setComplex(boolean complex) {
        this.complex = complex;
    }

    @Override
    public String toString() {
        return key;
    }
}
