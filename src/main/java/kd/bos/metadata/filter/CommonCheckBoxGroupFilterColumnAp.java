/*
 * Designer metadata for a checkbox-group filter column, which builds a
 * CommonCheckBoxGroupFilterColumn and fills its settings from an entity tree node.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.filter.CommonCheckBoxGroupFilterColumn;
import kd.bos.filter.CommonFilterColumn;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CommonCheckBoxGroupFilterColumnAp extends CommonFilterColumnAp {
    @Override
    protected CommonFilterColumn createRuntimeControl() {
        return new CommonCheckBoxGroupFilterColumn();
    }

    /**
     * Derives the field name from the node id, so Id "x1" gives "checkboxgroup_x1". IsMulti and
     * Custom are unboxed, so a missing key throws NullPointerException. The parent call that
     * follows sets type, multi and custom again from the same keys.
     */
    @Override
    public void setProperties(Map<String, Object> entityTreeNode) {
      setFieldName("checkboxgroup_" + (String) entityTreeNode.get("Id"));
      setType((String) entityTreeNode.get("DataType"));
      setMulti(((Boolean) entityTreeNode.get("IsMulti")).booleanValue());
      setCustom(((Boolean) entityTreeNode.get("Custom")).booleanValue());
      setName(new LocaleString((String) entityTreeNode.get("Name")));
      super.setProperties(entityTreeNode);
    }
}
