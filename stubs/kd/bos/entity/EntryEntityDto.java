// Stand-in for the platform's class EntryEntityDto.
package kd.bos.entity;

import java.io.Serializable;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;

/** An entity or entry a list can show: its key, parent key, caption and primary key field. */
public class EntryEntityDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String parentKey;
    private LocaleString name;
    private String pkFieldName;
    private boolean selected;

    public EntryEntityDto() {
    }

    public EntryEntityDto(String key) {
        this.key = key;
    }

    public EntryEntityDto(EntryEntityDto other) {
        this.key = other.key;
        this.parentKey = other.parentKey;
        this.name = other.name;
        this.pkFieldName = other.pkFieldName;
        this.selected = other.selected;
    }

    public String getKey() {
        return key;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getPkFieldName() {
        return pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Equal when the keys are equal. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof EntryEntityDto && Objects.equals(key, ((EntryEntityDto) obj).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
