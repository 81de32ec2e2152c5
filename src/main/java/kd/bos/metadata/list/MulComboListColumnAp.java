/*
 * Multi-select form of the combo list column: it keeps the ComboListColumn runtime control and
 * changes only the editor type to mulcombo.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.list.ComboListColumn;
import kd.bos.list.ListColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * 组合下拉列表框
 *
 */
@SdkPublic
public class MulComboListColumnAp extends ComboListColumnAp {

	@Override
	protected ListColumn createRuntimeControl() {
		return new ComboListColumn();
	}
	
	@Override
    protected Map<String,Object> createEditor()
	{
        Map<String,Object> editor = super.createEditor();
        // Overwrites the type set by the parent editor.
        editor.put("type", "mulcombo");
        
        return editor;
	}
}
