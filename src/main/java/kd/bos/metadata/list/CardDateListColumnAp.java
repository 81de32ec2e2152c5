/*
 * Card-layout date list column. The inherited map becomes a card field whose data index is the
 * list field id, when one is set, and whose editor is rebuilt by createEditor.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardDateListColumnAp extends DateListColumnAp {
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "cardfield");
        if (this.getListFieldId() != null) {
            ctl.put("dataIndex", this.getListFieldId());
        }
        ctl.put("editor", this.createEditor());
        return ctl;
    }

}
