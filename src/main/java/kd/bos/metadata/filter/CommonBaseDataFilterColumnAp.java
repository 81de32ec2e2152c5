/*
 * Designer metadata for a base-data filter column that can depend on another base-data filter
 * column in the same form. When the runtime control is built, setRuntimeSimpleProperties looks up
 * the column named by dependCommonBaseFilterColumnId in formMetadata. If that column is found, the
 * two are linked through a DependField, and the filter condition is copied across as well.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.DependField;
import kd.bos.form.container.Container;
import kd.sdk.annotation.SdkPublic;

/**
 * 参考{@link kd.bos.filter.CommonBaseDataFilterColumn}
 *
 */

@SdkPublic
public class CommonBaseDataFilterColumnAp extends CommonFilterColumnAp {
    private static final long serialVersionUID = -7676662119349384798L;
    /**
     * Id of another item in formMetadata, which must be a CommonBaseDataFilterColumnAp because the
     * lookup result is cast to that type.
     */
    private String dependCommonBaseFilterColumnId;

    /**
     * Property used to join to the depended column; an empty or null value falls back to "id".
     */
    private String joinPropertyName;

    private String baseEntityId;

    /**
     * Transient, so Java serialization drops it, while the ComplexPropertyAttribute getter still
     * exposes it as a metadata property.
     */
    private transient FilterCondition filter;
    
    @SimplePropertyAttribute
    public String getDependCommonBaseFilterColumnId() {
        return dependCommonBaseFilterColumnId;
    }

    public void setDependCommonBaseFilterColumnId(String dependCommonBaseFilterColumnId) {
        this.dependCommonBaseFilterColumnId = dependCommonBaseFilterColumnId;
    }
    
    @SimplePropertyAttribute
    public String getJoinPropertyName() {
        return joinPropertyName;
    }

    public void setJoinPropertyName(String joinPropertyName) {
        this.joinPropertyName = joinPropertyName;
    }
    
    @SimplePropertyAttribute
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
    
    @ComplexPropertyAttribute
    public FilterCondition getFilter() {
        return filter;
    }

    public void setFilter(FilterCondition filter) {
        this.filter = filter;
    }
    
    @Override
    protected CommonBaseDataFilterColumn createRuntimeControl() {
        return new CommonBaseDataFilterColumn();
    }

    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {
        super.setRuntimeSimpleProperties(ctl);
        CommonBaseDataFilterColumn commonFilterColumn = (CommonBaseDataFilterColumn) ctl;
        // The lookup runs before the emptiness check, using whatever id is stored. An item of
        // another type here throws ClassCastException.
        CommonBaseDataFilterColumnAp commonBaseDataFilterColumnAp = (CommonBaseDataFilterColumnAp) this.formMetadata.getItem(
            this.dependCommonBaseFilterColumnId);
        // Both conditions must hold for the link to be made; otherwise this method sets no
        // DependField on the runtime column.
        if ((commonBaseDataFilterColumnAp != null) && StringUtils.isNotEmpty(this.dependCommonBaseFilterColumnId)) {
            // For example, a null joinPropertyName gives DependField(this field name, the other
            // column's field name, "id").
            commonFilterColumn.setDependField(new DependField(getFieldName(), commonBaseDataFilterColumnAp.getFieldName(),
                StringUtils.isEmpty(this.joinPropertyName) ? "id" : this.joinPropertyName));
        }
        // Copied in every case, including when the filter is null.
        commonFilterColumn.setFilter(getFilter());
    }

    @Override
    public void setProperties(Map<String, Object> entityTreeNode) {
      // Reads baseEntityId before handing the node to the parent. A non-String value under that
      // key throws ClassCastException.
      setBaseEntityId((String) entityTreeNode.get("baseEntityId"));
      super.setProperties(entityTreeNode);
    }
}
