// Stand-in for the platform's class FormConfig.
package kd.bos.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.plugin.Plugin;

/**
 * The runtime configuration of a form: caption, entity, the list forms to open it with, how it
 * shows, and the versions it was built with.
 */
public class FormConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formId;
    private LocaleString caption;
    private String entityTypeId;
    private String listFormId;
    private String f7ListFormId;
    private ShowType showType;
    private String listUserOption;
    private Map<String, Object> menu;
    private String version;
    private String bosVer;
    private List<Plugin> plugins = new ArrayList<>();

    /** The form plug-ins the engine registers on the form's views, in order. */
    public List<Plugin> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    /** The number of the entity the form shows. */
    public String getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(String entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    /** The list form that lists the form's entity. */
    public String getListFormId() {
        return listFormId;
    }

    public void setListFormId(String listFormId) {
        this.listFormId = listFormId;
    }

    /** The list form used for F7 look-ups of the form's entity. */
    public String getF7ListFormId() {
        return f7ListFormId;
    }

    public void setF7ListFormId(String f7ListFormId) {
        this.f7ListFormId = f7ListFormId;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /** The per-user list option template of the form. */
    public String getListUserOption() {
        return listUserOption;
    }

    public void setListUserOption(String listUserOption) {
        this.listUserOption = listUserOption;
    }

    public Map<String, Object> getMenu() {
        return menu;
    }

    public void setMenu(Map<String, Object> menu) {
        this.menu = menu;
    }

    /** The model type the form was built as (list, mobilelist, ...). */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBOSVer() {
        return bosVer;
    }

    public void setBOSVer(String bosVer) {
        this.bosVer = bosVer;
    }
}
