// Stand-in for the platform's class ListSelectedRow.
package kd.bos.entity.datamodel;

import java.io.Serializable;
import java.util.Objects;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A row of a list: the bill's primary key, the entry (and sub-entry) row's primary key when the
 * list shows entries, and the row's index on the page. Two rows are equal when they name the same
 * bill and entry rows.
 */
public class ListSelectedRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object primaryKeyValue;
    private String entryEntityKey;
    private Object entryPrimaryKeyValue;
    private String subEntryEntityKey;
    private Object subEntryPrimaryKeyValue;
    private int rowKey = -1;
    private String billNo;
    private String name;
    private String number;

    public ListSelectedRow() {
    }

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    @SimplePropertyAttribute
    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public void setPrimaryKeyValue(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    @SimplePropertyAttribute
    public String getEntryEntityKey() {
        return entryEntityKey;
    }

    public void setEntryEntityKey(String entryEntityKey) {
        this.entryEntityKey = entryEntityKey;
    }

    @SimplePropertyAttribute
    public Object getEntryPrimaryKeyValue() {
        return entryPrimaryKeyValue;
    }

    public void setEntryPrimaryKeyValue(Object entryPrimaryKeyValue) {
        this.entryPrimaryKeyValue = entryPrimaryKeyValue;
    }

    @SimplePropertyAttribute
    public String getSubEntryEntityKey() {
        return subEntryEntityKey;
    }

    public void setSubEntryEntityKey(String subEntryEntityKey) {
        this.subEntryEntityKey = subEntryEntityKey;
    }

    @SimplePropertyAttribute
    public Object getSubEntryPrimaryKeyValue() {
        return subEntryPrimaryKeyValue;
    }

    public void setSubEntryPrimaryKeyValue(Object subEntryPrimaryKeyValue) {
        this.subEntryPrimaryKeyValue = subEntryPrimaryKeyValue;
    }

    /** The row's index on the list page (-1 when unknown). */
    @SimplePropertyAttribute
    public int getRowKey() {
        return rowKey;
    }

    public void setRowKey(int rowKey) {
        this.rowKey = rowKey;
    }

    @SimplePropertyAttribute
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @SimplePropertyAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SimplePropertyAttribute
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** The row's identity as text: "pk", or "pk_entryPk", or "pk_entryPk_subEntryPk". */
    public String keyString() {
        StringBuilder sb = new StringBuilder(String.valueOf(primaryKeyValue));
        if (entryPrimaryKeyValue != null) {
            sb.append('_').append(entryPrimaryKeyValue);
        }
        if (subEntryPrimaryKeyValue != null) {
            sb.append('_').append(subEntryPrimaryKeyValue);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListSelectedRow)) {
            return false;
        }
        ListSelectedRow o = (ListSelectedRow) obj;
        return sameKey(primaryKeyValue, o.primaryKeyValue)
                && sameKey(entryPrimaryKeyValue, o.entryPrimaryKeyValue)
                && sameKey(subEntryPrimaryKeyValue, o.subEntryPrimaryKeyValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(str(primaryKeyValue), str(entryPrimaryKeyValue), str(subEntryPrimaryKeyValue));
    }

    /** The same as {@link #keyString()}. */
    @Override
    public String toString() {
        return keyString();
    }

    private static boolean sameKey(Object a, Object b) {
        return Objects.equals(str(a), str(b));
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }
}
