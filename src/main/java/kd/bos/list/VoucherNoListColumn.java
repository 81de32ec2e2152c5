/*
 * Describes a list column that shows a voucher number and supplies what the list needs for it: the
 * list field, the client column definition, the factory column settings and a service context.
 * addFieldSet builds a VoucherNoListField under the column key. If no entity is configured, it
 * first binds the column to the given entity and marks it as a header field. createColumn always
 * turns sorting off and adds filter compare options only when columnFilter is set. operationKey
 * and voucherFieldId are passed both to the list field and to the context from
 * getColumnServiceContext.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.VoucherNoListField;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.permission.api.FieldControlRule;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class VoucherNoListColumn extends AbstractListColumn {

    /**
     * @return 操作组件标识
     */
    @SimplePropertyAttribute
    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    private String operationKey;

    /**
     * @return 对应单据号字段标识
     */
    @SimplePropertyAttribute
    public String getVoucherFieldId() {
        return voucherFieldId;
    }

    public void setVoucherFieldId(String voucherFieldId) {
        this.voucherFieldId = voucherFieldId;
    }

    private String voucherFieldId;
    
    /**
     * Defaults to false, matching the DefaultValueAttribute on its getter, so the column cannot be
     * filtered unless metadata turns this on.
     */
    private boolean columnFilter = false;

    @SimplePropertyAttribute(name = "ColumnFilter")
    @DefaultValueAttribute("false")
    public boolean isColumnFilter() {
        return columnFilter;
    }

    public void setColumnFilter(boolean columnFilter) {
        this.columnFilter = columnFilter;
    }

    @Override
    public void addFieldSet(Map<String, ListField> fieldSet, EntityType entity, boolean idFilter, boolean billListFormShow, boolean isQuery) {
        VoucherNoListField voucherListField = new VoucherNoListField(getFieldKey());
        // A blank entity name means no entity was configured, so the column takes the caller's
        // entity and becomes a header field. This must run before the entity name is copied onto
        // the field below.
        if (StringUtils.isBlank(getEntityName())) {
            setHeaderField(true);
            setEntityName(entity.getName());
        }
        // 单据编码所属字段属于主实体类型
        voucherListField.setEntityName(getEntityName());
        voucherListField.setOperationKey(getOperationKey());
        voucherListField.setVoucherFieldId(getVoucherFieldId());
        // Stored under getKey(), so a later column with the same key replaces this field in
        // fieldSet.
        fieldSet.put(getKey(), voucherListField);
    }

    @Override
    public Map<String, Object> getListColumnConfigMap(MainEntityType entityType) {
        Map<String, Object> listColumnConfigMap = super.getListColumnConfigMap(entityType);
        // Adds listFieldKey to whatever the base configuration holds, so the client can link this
        // config to the field stored by addFieldSet.
        listColumnConfigMap.put("listFieldKey", getKey());
        return listColumnConfigMap;
    }

    private void setColumnCompareOperators(Map<String, Object> column) {
        ListColumnCompares listColumnCompares =
                ListColumnCompareServiceHelper.getListColumnCompares(ListColumnMeta.VoucherNoListColumn);
        // The helper can return null when no compare options are registered for
        // VoucherNoListColumn; filterItems is then left out of the column.
        if (listColumnCompares != null) {
            column.put("filterItems", listColumnCompares.getColumnComboItems());
        }
    }

    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        column.put("ln", true);
        // Sorting is always disabled here, in line with getSortSetting returning no sort settings.
        column.put("sort", false);
        column.put("filter", isColumnFilter());
        // Compare operators are looked up only when filtering is on, so unfiltered columns never
        // carry filterItems.
        if (isColumnFilter())
            setColumnCompareOperators(column);
        return column;
    }

    @Override
    protected String getFieldKey() {
        // The field key is the column key itself, so in addFieldSet the field name and the map key
        // are the same value.
        return key;
    }

    public boolean isCanNotRead(FieldControlRule fieldControlRule) {
        // Returns false for every rule, so field-level read control never hides this column.
        return false;
    }

    @Override
    public Map<String, Object> getFactoryConfigColumnSetting() {
        Map<String, Object> listColumnMap = new HashMap<>();
        listColumnMap.put("listFieldKey", this.getKey());
        listColumnMap.put("caption", this.getCaption().toString());
        listColumnMap.put("textAlign", this.getTextAlign());
        listColumnMap.put("visible", this.getVisible());
        listColumnMap.put("fixed", this.isFixed());
        listColumnMap.put("class", this.getClass());
        listColumnMap.put("isHeaderField",this.isHeaderField());
        listColumnMap.put("entityCaption",
                getEntityCaption() != null ? getEntityCaption().getLocaleValue() : "");
        return listColumnMap;
    }

    @Override
    public Map<String, String> getColumnServiceContext() {
        Map<String, String> formShowParameterIn = new HashMap<>(2);
        // Both values are copied as they are and may be null when the column was not configured
        // with them.
        formShowParameterIn.put("operationKey", this.operationKey);
        formShowParameterIn.put("voucherFieldId", this.voucherFieldId);
        return formShowParameterIn;
    }

    @Override
    public List<Map<String, Object>> getSortSetting(MainEntityType entity) {
        return new ArrayList<>(0);
    }

}
