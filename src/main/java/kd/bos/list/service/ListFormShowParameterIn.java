/*
 * Serializable holder for the values used to show a list form: the column service name, bill id,
 * entity id and page id, plus a string map of extra values. The three constructor values have no
 * setters, while pageId and the map can change after construction.
 */
package kd.bos.list.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListFormShowParameterIn implements Serializable {
  private String columnServiceName;

  /**
   * 单据主键Id
   */
  private String billId;

  /**
   * 单据元数据Id
   */
  private String entityId;

  /** 页面Id **/
  private String pageId;
 
  /**
   * 用于传递信息的Map结构
   */
  private Map<String, String> formShowParameterIn = new HashMap<>(16);

  public ListFormShowParameterIn(String columnServiceName, String billId, String entityId) {
    this.columnServiceName = columnServiceName;
    this.billId = billId;
    this.entityId = entityId;
  }

  public String getColumnServiceName() {
    return columnServiceName;
  }

  public String getBillId() {
    return billId;
  }

  public String getEntityId() {
    return entityId;
  }

  /**
   * Returns the live map, not a copy, so entries a caller puts into it travel with this object.
   * The map starts as an empty HashMap, but setFormShowParameterIn can replace it, including with
   * null.
   */
  public Map<String, String> getFormShowParameterIn() {
    return formShowParameterIn;
  }

  public void setFormShowParameterIn(Map<String, String> formShowParameterIn) {
    this.formShowParameterIn = formShowParameterIn;
  }

  public String getPageId() {
    return pageId;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }
}
