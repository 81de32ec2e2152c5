/*
 * Card-layout variant of the checkbox list column. It reuses the inherited control map, retypes it
 * as a card field bound to the list field id, and attaches a checkbox editor. The show style, 1 by
 * default, decides whether the editor also carries the style and the true and false captions.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表卡片的复选框
 */
@SdkPublic
public class CardCheckBoxListColumnAp extends CheckBoxListColumnAp {

    /**
     * Both overridden accessors read and write this field, so the card column keeps its own style
     * value, starting at 1.
     */
    int checkBoxItemShowStyle = 1;

    private static final String BOS_FORM_CORE = "bos-form-core";

    @Override
    @SimplePropertyAttribute
    @DefaultValueAttribute("1")
    public int getCheckBoxItemShowStyle() {
        return checkBoxItemShowStyle;
    }

    @Override
    public void setCheckBoxItemShowStyle(int checkBoxItemShowStyle) {
        this.checkBoxItemShowStyle = checkBoxItemShowStyle;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "cardfield");
        if (this.getListFieldId() != null) {
            ctl.put("dataIndex", this.getListFieldId());
        }
        // The localized 是 and 否 strings replace the initial empty LocaleStrings and serve as
        // fallback captions.
        LocaleString yes = new LocaleString();
        yes = ResManager.getLocaleString("是", "CardCheckBoxListColumnAp_0", BOS_FORM_CORE);
        LocaleString no = new LocaleString();
        no = ResManager.getLocaleString("否", "CardCheckBoxListColumnAp_1", BOS_FORM_CORE);
        Map<String, Object> editor = this.createEditor();
        editor.put("type", "checkbox");
        // Only style 1 sends captions. Each caption falls back to its default when its title is
        // null or has an empty value for the current locale; for example, an empty OTitle makes tt
        // the yes text.
        if (this.checkBoxItemShowStyle == 1) {
            editor.put("s", this.getCheckBoxItemShowStyle());
            editor.put("tt", null != this.getOTitle() && null != this.getOTitle().getLocaleValue() && this.getOTitle().getLocaleValue().length() != 0 ? this.getOTitle() : yes);
            editor.put("ft", null != this.getXTitle() && null != this.getXTitle().getLocaleValue() && this.getXTitle().getLocaleValue().length() != 0 ? this.getXTitle() : no);
        }
        ctl.put("editor", editor);
        return ctl;
    }

}
