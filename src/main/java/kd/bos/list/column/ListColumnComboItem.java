package kd.bos.list.column;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One item a remote column service offers for a list column's header filter: id, caption and the
 * value (operator) it stands for.
 */
public class ListColumnComboItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private LocaleString name;

    private String value;

    public ListColumnComboItem() {
    }

    /**
     * The value starts as the id.
     */
    public ListColumnComboItem(String id, LocaleString name) {
        this.id = id;
        this.name = name;
        this.value = id;
    }

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @SimplePropertyAttribute
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
