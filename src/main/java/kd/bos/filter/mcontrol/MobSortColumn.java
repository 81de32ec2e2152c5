/*
 * Control holding a caption, a field name and an optional parent field name and caption, each
 * exposed as a SimplePropertyAttribute property. createClientConfig writes them into the client
 * config map on top of the map the Control base builds.
 */
package kd.bos.filter.mcontrol;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.control.Control;
import kd.sdk.annotation.SdkPublic;

/**
 * A sort column of a mobile list's sort panel. In a multidimensional sort panel it carries the
 * panel as its parent.
 */
@SdkPublic
public class MobSortColumn extends Control {

    private LocaleString caption;

    private String fieldName;

    private String parentFieldName;

    private LocaleString parentCaption;

    @SimplePropertyAttribute(name = "Caption")
    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    @SimplePropertyAttribute(name = "FieldName")
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute(name = "ParentFieldName")
    public String getParentFieldName() {
        return parentFieldName;
    }

    public void setParentFieldName(String parentFieldName) {
        this.parentFieldName = parentFieldName;
    }

    @SimplePropertyAttribute(name = "ParentCaption")
    public LocaleString getParentCaption() {
        return parentCaption;
    }

    public void setParentCaption(LocaleString parentCaption) {
        this.parentCaption = parentCaption;
    }

    @Override
    public Map<String, Object> createClientConfig() {
        Map<String, Object> config = super.createClientConfig();
        // caption and fieldName are put even when they are null.
        config.put("caption", caption);
        config.put("fieldName", fieldName);
        // The parent entries are written only when a parent field name is set, so a parentCaption
        // without a parentFieldName is never sent, while a set parentFieldName sends parentCaption
        // even if it is null.
        if (parentFieldName != null) {
            config.put("parentFieldName", parentFieldName);
            config.put("parentCaption", parentCaption);
        }
        return config;
    }
}
