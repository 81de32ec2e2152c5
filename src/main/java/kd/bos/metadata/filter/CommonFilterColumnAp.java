/*
 * Designer metadata for a common filter column: its type, combo items, multi selection, custom
 * flag, default value and display flags. setProperties fills these from an entity tree node map.
 * setRuntimeSimpleProperties later copies them onto a CommonFilterColumn and converts each
 * metadata ComboItem into a form-field ComboItem. Subclasses here override createRuntimeControl to
 * supply their own column type, and some call up to these methods to reuse the copying.
 */
package kd.bos.metadata.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.container.Container;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.sdk.annotation.SdkPublic;

/**
 * 参考{@link kd.bos.filter.CommonFilterColumn}
 *
 */
@SdkPublic
public class CommonFilterColumnAp extends FilterColumnAp {
    /**
     * A null type means none was set: the runtime control then gets "enum", or "date" in
     * CommonDateFilterColumnAp.
     */
    private String type;
    /**
     * Starts empty. setComboItems replaces the whole list, and setProperties calls it only when
     * the node has ComboItems.
     */
    private List<ComboItem> items = new ArrayList();

    /**
     * Defaults to true, matching the DefaultValueAttribute on isMulti.
     */
    private boolean isMulti = true;
    private boolean isCustom;

    private boolean mustInput;
    /**
     * Handed to the runtime control as stored, without parsing.
     */
    private String defValue;

    private boolean defCollapse = false;
    
    private boolean isAdvField = false;
    
    // 多行
    private boolean multiLine = false;
    
    @SimplePropertyAttribute
    public String getDefValue() {
        return defValue;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }
    
    /**
     * Stored under the metadata name "MustInput" rather than the Java property name. The other
     * named attributes below work the same way, such as "MutiLine" for multiLine.
     */
    @SimplePropertyAttribute(name = "MustInput")
    public boolean isMustInput() {
        return this.mustInput;
    }

    public void setMustInput(boolean value) {
        this.mustInput = value;
    }

    @SimplePropertyAttribute(name = "Multi")
    @DefaultValueAttribute("true")
    public boolean isMulti() {
        return this.isMulti;
    }

    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }
    
    @SimplePropertyAttribute(name = "Custom")
    public boolean isCustom() {
        return this.isCustom;
    }

    public void setCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = ComboItem.class)
    public List<ComboItem> getComboItems() {
        return this.items;
    }

    public void setComboItems(List<ComboItem> items) {
        this.items = items;
    }

    
    @SimplePropertyAttribute
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    @SimplePropertyAttribute(name = "DefCollapse")
    @DefaultValueAttribute("false")
    public boolean isDefCollapse() {
        return this.defCollapse;
    }

    public void setDefCollapse(boolean defCollapse) {
        this.defCollapse = defCollapse;
    }
    
    @SimplePropertyAttribute(name = "AdvField")
    @DefaultValueAttribute("false")
    public boolean isAdvField() {
        return isAdvField;
    }

    public void setAdvField(boolean isAdvField) {
        this.isAdvField = isAdvField;
    }
    
    @SimplePropertyAttribute(name = "MutiLine")
    @DefaultValueAttribute("false")
    public boolean isMultiLine() {
      return multiLine;
    }

    public void setMultiLine(boolean multiLine) {
      this.multiLine = multiLine;
    }
    
    @Override
    protected CommonFilterColumn createRuntimeControl() {
        return new CommonFilterColumn();
    }

    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {
        super.setRuntimeSimpleProperties(ctl);
        CommonFilterColumn commonFilterColumn = (CommonFilterColumn) ctl;
        commonFilterColumn.setCustom(this.isCustom);
        commonFilterColumn.setMulti(this.isMulti);
        // Builds a new list on each call, so the runtime control never shares the metadata list.
        // The first constructor argument is null, while caption, value and visibility are copied.
        List<kd.bos.form.field.ComboItem> newItems = new ArrayList<>();
        for (ComboItem comboItem : this.items) {
            kd.bos.form.field.ComboItem newComboItem = new kd.bos.form.field.ComboItem(null, comboItem.getCaption(),
                comboItem.getValue(), comboItem.isItemVisible());
            newItems.add(newComboItem);
        }
        commonFilterColumn.setDefValue(this.defValue);
        commonFilterColumn.setComboItems(newItems);
        // For example, a null type gives "enum", and a stored "date" is passed through unchanged.
        commonFilterColumn.setType(this.type == null ? "enum" : this.type);
        commonFilterColumn.setMustInput(this.mustInput);
        commonFilterColumn.setMultiLine(this.multiLine);
        commonFilterColumn.setDefCollapse(this.defCollapse);
    }

    @Override
    public void setProperties(Map<String, Object> entityTreeNode) {
      // Runs the parent first, then overwrites type, multi and custom from DataType, IsMulti and
      // Custom. The Boolean casts unbox, so a missing IsMulti or Custom key throws
      // NullPointerException.
      super.setProperties(entityTreeNode);
      setType((String) entityTreeNode.get("DataType"));
      setMulti(((Boolean) entityTreeNode.get("IsMulti")).booleanValue());
      setCustom(((Boolean) entityTreeNode.get("Custom")).booleanValue());
      // Without a ComboItems key the current items are left as they are.
      if (entityTreeNode.get("ComboItems") != null) {
        List<Map<String, Object>> comboItems = (List<Map<String, Object>>) entityTreeNode.get("ComboItems");
        List<ComboItem> newItems = new ArrayList(10);
        int i = 0;
        for (Map<String, Object> comboItem : comboItems) {
          // The caption is picked by the name of the current request language, and that same name
          // is the key of the LocaleString. A caption without that language gives null text.
          Map<String, Object> caption = (Map<String, Object>) comboItem.get("caption");
          // Indexes count from 0 in list order, so three entries get 0, 1 and 2. The value is
          // converted with toString, so a null value throws NullPointerException.
          ComboItem newComboItem = new ComboItem(Integer.valueOf(i++),
          new LocaleString(RequestContext.get().getLang().name(),
          (String) caption.get(RequestContext.get().getLang().name())), comboItem.get("value").toString());
          newItems.add(newComboItem);
        }
        setComboItems(newItems);
      }
    }
}
