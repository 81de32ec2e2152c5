/*
 * A list column group control: a container whose items are list columns or nested groups, which
 * createColumn turns into a map describing a grouped header for the client grid. Building the
 * children is recursive. Before each child builds its own map, nested groups receive this group's
 * compare-type map, ListColumn children receive its compare-type listeners, and DecimalListColumn
 * children receive its noDisplayScaleZero flag. Each child map then gets combo or decimal editor
 * settings through ViewCommonUtil, and the orderAndFilter code can switch off filtering or
 * sorting. getListColumnConfigList expects every item to implement IListColumnConfig.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.Tips;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.ListColumnCompareTypesSetListener;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * ListColumnGroup
 * 列表栏目组
 */
@SdkPublic
public class ListColumnGroup extends Container implements IListColumnGroupConfig {

  private static final String TEXT_ALIGN = "textAlign";
  private static final String VISIBLE = "visible";
  private static final String FIXED = "fixed";
  /**
   * Marks "no explicit alignment": createColumn leaves out the text-align entry when textAlign
   * equals this value.
   */
  private static final String DEFAULT = "default";

  private String parentViewKey;
  private String textAlign = DEFAULT;
  private int visible;
  /**
   * Copied onto every DecimalListColumn child in createColumns, so the group decides this setting
   * for its decimal columns.
   */
  private boolean noDisplayScaleZero;
  private Map<String, Object> userConfigColumnSettings;
  private String entityName;
  private boolean groupCollapsible;//列分组是否可折叠
  private boolean groupDefaultCollapse;//列分组是否默认折叠
  private Tips ctlTips;// 列表栏目字段提示文本
  /**
   * createColumns hands this same list instance to each direct ListColumn child, so listeners
   * added later through the getter are seen by those children too; nested groups keep their own
   * list.
   */
  private List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners = new ArrayList<>();
  private String tableHeaderCellBackColor;//列头单元格背景色

  public List<ListColumnCompareTypesSetListener> getListColumnCompareTypesSetListeners() {
    return listColumnCompareTypesSetListeners;
  }

  public void setListColumnCompareTypesSetListeners(List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners) {
    this.listColumnCompareTypesSetListeners = listColumnCompareTypesSetListeners;
  }

  /**
   * Passed down by reference to nested groups in createColumns, so every group in one tree ends up
   * sharing this single map instance.
   */
  private Map<String, List<CompareType>> fieldCompareTypeMap = new HashMap(16);

  Map<String, List<CompareType>> getFieldCompareTypeMap() {
    return fieldCompareTypeMap;
  }

  void setFieldCompareTypeMap(Map<String, List<CompareType>> fieldCompareTypeMap) {
    this.fieldCompareTypeMap = fieldCompareTypeMap;
  }

  /**
   * Set through setFixed; createColumn writes isFixed from getUserFixed rather than reading this
   * field.
   */
  private boolean isFixed; // 是否冻结列

  /**
   * Returned by both getCaption and getName, and used as the header text in createColumn.
   */
  private LocaleString name; // 列名

  public ListColumnGroup() {

  }

  public Map<String, Object> getUserConfigColumnSettings() {
    return userConfigColumnSettings;
  }

  @Override
  public void setUserConfigColumnSettings(Map<String, Object> userConfigColumnSettings) {
    this.userConfigColumnSettings = userConfigColumnSettings;
  }

  @Override
  public String getListFieldKey() {
    // A group's list field key is simply its control key.
    return super.key;
  }

  public LocaleString getCaption() {
    return name;
  }

  @SimplePropertyAttribute
  @DefaultValueAttribute("default")
  public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
    this.textAlign = textAlign;
  }

  @SimplePropertyAttribute(name = "Fixed")
  public boolean isFixed() {
    return isFixed;
  }

  public void setFixed(boolean isFixed) {
    this.isFixed = isFixed;
  }

  public String getParentViewKey() {
    return parentViewKey;
  }

  public void setParentViewKey(String parentViewKey) {
    this.parentViewKey = parentViewKey;
  }

  @SimplePropertyAttribute
  public LocaleString getName() {
    return name;
  }

  public void setName(LocaleString name) {
    this.name = name;
  }

  @SimplePropertyAttribute
  public int getVisible() {
    return visible;
  }

  @Override
  public void setVisible(int visible) {
    this.visible = visible;
  }

  public boolean isNoDisplayScaleZero() {
    return noDisplayScaleZero;
  }

  public void setNoDisplayScaleZero(boolean noDisplayScaleZero) {
    this.noDisplayScaleZero = noDisplayScaleZero;
  }

  @SimplePropertyAttribute(name = "GroupCollapsible")
  public boolean isGroupCollapsible() {
    return groupCollapsible;
  }

  public void setGroupCollapsible(boolean groupCollapsible) {
    this.groupCollapsible = groupCollapsible;
  }

  @SimplePropertyAttribute(name = "GroupDefaultCollapse")
  public boolean isGroupDefaultCollapse() {
    return groupDefaultCollapse;
  }

  public void setGroupDefaultCollapse(boolean groupDefaultCollapse) {
    this.groupDefaultCollapse = groupDefaultCollapse;
  }

  @ComplexPropertyAttribute
  public Tips getCtlTips() {
    return ctlTips;
  }

  public void setCtlTips(Tips ctlTips) {
    this.ctlTips = ctlTips;
  }

  @SimplePropertyAttribute(name = "TableHeaderCellBackColor")
  public String getTableHeaderCellBackColor() {
    return tableHeaderCellBackColor;
  }

  public void setTableHeaderCellBackColor(String tableHeaderCellBackColor) {
    this.tableHeaderCellBackColor = tableHeaderCellBackColor;
  }

  @SdkInternal
  public Map<String, Object> createColumn(MainEntityType entityType, Map<String, Map<String, Object>> decimalFieldMap) {
    // Passes orderAndFilter 0, which matches none of the codes in createColumns, so the columns
    // keep their own filter and sort flags.
    return createColumn(entityType, decimalFieldMap, 0);
  }

  @SdkInternal
  public Map<String, Object> createColumn(MainEntityType entityType, Map<String, Map<String, Object>> decimalFieldMap, int orderAndFilter) {
    Map<String, Object> ctl = new HashMap<>(5);
    ctl.put("header", getName());
    ctl.put("children", createColumns(entityType, decimalFieldMap,orderAndFilter));
    ctl.put("groupcollapsible", isGroupCollapsible());
    ctl.put("groupdefaultcollapse", isGroupDefaultCollapse());
    // An invisible group always sends vi 0, whatever the user-level visibility setting says.
    if (isInvisible()) {
      ctl.put("vi", 0);
    } else {
      ctl.put("vi", getUserVisible());
    } // fromUser
    if (!DEFAULT.equals(getTextAlign())) {
      ctl.put("text-align", getTextAlign());
    }
    if (getCtlTips() != null) {
      ctl.put("tips", getCtlTips());
    }
    // The isFixed entry is written only when it is true, so the client can assume unfixed when the
    // key is absent.
    if (getUserFixed()) {// fromUser
      ctl.put("isFixed", getUserFixed());
    }
    ctl.put("dataIndex", getKey());
    // thcb is sent only when a header background color is set and not blank.
    if (StringUtils.isNotBlank(getTableHeaderCellBackColor())) {
      ctl.put("thcb", getTableHeaderCellBackColor());
    }
    return ctl;
  }

  /**
   * The order inside the loop matters: listeners and the scale flag must be set on a child before
   * it builds its map, or the map would be built without them.
   */
  private List<Object> createColumns(MainEntityType entityType, Map<String, Map<String, Object>> decimalFieldMap, int orderAndFilter) {
    List<Object> cols = new ArrayList<>();
    for (Control item : getItems()) {

      // A nested group gets this group's shared compare-type map and recurses with the same entity
      // type, decimal map and orderAndFilter code.
      if (item instanceof ListColumnGroup) {
        ((ListColumnGroup) item).setFieldCompareTypeMap(fieldCompareTypeMap);
        cols.add(((ListColumnGroup) item).createColumn(entityType, decimalFieldMap, orderAndFilter));
      } else {
        // Every item that is not a group is cast to IListColumn, so any other kind of control here
        // causes a ClassCastException.
        IListColumn col = (IListColumn) item;

        if(item instanceof ListColumn){
          ((ListColumn) item).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
        }

        if (col instanceof DecimalListColumn) {
          ((DecimalListColumn) col).setNoDisplayScaleZero(isNoDisplayScaleZero());
        }
        Map<String, Object> column = col.createColumn(entityType);
        Map<String, Object> editor = (Map<String, Object>) column.get("editor");
        // FilterField.create can return null, for example when the key does not resolve to a
        // field; both editor adjustments below check for that first.
        FilterField filterField = FilterField.create(entityType, col.getListFieldKey());
        if (filterField != null && filterField.getFieldProp() instanceof ComboProp) {
          ViewCommonUtil.setComboListColumnEditor(col, (ComboProp) filterField.getFieldProp(), editor, filterField.getLatestParent());
        }


        if (filterField != null && filterField.getFieldProp() instanceof DecimalProp) {
          ViewCommonUtil.setDecimalColumnEditor(col, filterField.getFieldProp(), column);
          // The editor is fetched from the column again instead of reusing the local variable, so
          // createDecimalEditor sees whatever entry the column holds after setDecimalColumnEditor.
          ViewCommonUtil.createDecimalEditor(column, (Map<String, Object>) column.get("editor"), decimalFieldMap);
        }
        // 1: neither filter nor sort, 2: no filter, 3: no sort
        if (orderAndFilter == 1) {
          column.put("filter", false);
          column.put("sort", false);
        } else if (orderAndFilter == 2) {
          // Code 2 keeps sorting enabled; code 3 below keeps filtering enabled.
          column.put("filter", false);
        } else if(orderAndFilter == 3){
          column.put("sort", false);
        }

        // The control key overwrites any key the child wrote into its own map.
        column.put("key", ((Control) col).getKey());
        cols.add(column);
      }
    }

    return cols;
  }

  /**
   * A group always reports itself as a header field and, below, has no entity caption.
   */
  public boolean isHeaderField() {
    return true;
  }

  public LocaleString getEntityCaption() {
    return null;
  }


  /**
   * Casts each item directly, so a child that does not implement IListColumnConfig causes a
   * ClassCastException; the list is pre-sized to the item count.
   */
  public List<IListColumnConfig> getListColumnConfigList() {
    List<IListColumnConfig> listColumnConfigs = new ArrayList<>(this.getItems().size());
    for (Control item : this.getItems()) {
      listColumnConfigs.add((IListColumnConfig)item);
    }
    return listColumnConfigs;
  }

}
