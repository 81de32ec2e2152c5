/*
 * Card-layout combo list column. It retypes the inherited combo map as a card field keyed by the
 * lower-cased list field id, with the column name as header and a freshly built editor.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardComboListColumnAp extends ComboListColumnAp {

    private static final long serialVersionUID = -3110432749558959222L;

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "cardfield");
        if (this.getListFieldId() != null) {
            // The null check is on the raw id, but the value sent is getFieldKey; for example, the
            // list field id BillStatus is sent as billstatus.
            ctl.put("dataIndex", this.getFieldKey());
        }
        ctl.put("header", this.getName());
        ctl.put("editor", this.createEditor());
        return ctl;
    }

    protected String getFieldKey() {
        // A blank id yields an empty string instead of a lower-cased copy.
        if (StringUtils.isBlank(this.getListFieldId())) {
            return "";
        }
        return this.getListFieldId().toLowerCase();
    }
}
