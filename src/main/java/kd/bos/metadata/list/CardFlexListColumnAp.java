/*
 * Card-layout flex list column. createEditor marks its editor as a flexfield, and createControl
 * puts that editor into a card field bound to the list field id.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardFlexListColumnAp extends FlexListColumnAp {
    @Override
    protected Map<String, Object> createEditor() {
        Map<String, Object> editor = super.createEditor();
        editor.put("type", "flexfield");
        return editor;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "cardfield");
        if (this.getListFieldId() != null) {
            ctl.put("dataIndex", this.getListFieldId());
        }
        // createEditor is called again here, so the map holds a fresh editor that carries the
        // flexfield type.
        ctl.put("editor", this.createEditor());
        return ctl;
    }

}
