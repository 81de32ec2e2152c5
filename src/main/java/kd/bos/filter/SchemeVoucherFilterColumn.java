/*
 * A scheme filter column for a voucher number, which is not an entity field. Rather than reading a
 * property, getFilterField builds a new VoucherFilterField on each call, with a text control, no
 * combo items, and compare types loaded from the list column compare service for the voucher
 * number list column. The operation key and voucher field id are copied onto that field.
 * createColumn tags the column with the multitext entity id, and createSchemeFilterConfig returns
 * null so the view leaves it out of the scheme setup rows.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.list.ListColumnCompareServiceHelper;
import kd.bos.list.column.ListColumnComboItem;
import kd.bos.list.column.ListColumnCompare;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;

public class SchemeVoucherFilterColumn extends SchemeFilterColumn {

    private String operationKey;
    private String voucherFieldId;

    @SimplePropertyAttribute
    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }


    @SimplePropertyAttribute
    public String getVoucherFieldId() {
        return voucherFieldId;
    }

    public void setVoucherFieldId(String voucherFieldId) {
        this.voucherFieldId = voucherFieldId;
    }

    @Override
    public boolean isEntityField() {
        return false;
    }

    @Override
    protected String getFilterControlType() {
        return "text";
    }


    @Override
    public String getEntryEntity() {
        // The entry entity is the main entity's name, so entityType must already be set.
        return this.entityType.getName();
    }

    @Override
    public FilterField getFilterField() {
        // A new field is built on every call, so nothing set on a returned instance carries over
        // to the next call.
        VoucherFilterField filterField = new VoucherFilterField();
        filterField.setRefPropKey("name");
        filterField.setFieldName(getFieldName());
        filterField.setCaption(getCaption());
        filterField.setFullFieldName(getFieldName());
        filterField.setMainType(this.entityType);

        // With no combo items, initProperties leaves comboItems empty.
        filterField.setComboItems(new ArrayList<>(0));
        filterField.setCompareTypes(getCompareTypeList());
        filterField.setOperationKey(getOperationKey());
        filterField.setVoucherFieldId(getVoucherFieldId());
        return filterField;
    }

    private List<CompareType> getCompareTypeList() {
        // Converts each ListColumnCompare entry into a CompareType. Other item kinds are ignored,
        // and a null result from the service gives an empty list.
        List<CompareType> compareTypes = new ArrayList<>(10);
        ListColumnCompares listColumnCompares =
                ListColumnCompareServiceHelper.getSchemeFilterColumnCompares(ListColumnMeta.VoucherNoListColumn);
        if (listColumnCompares != null) {
            for (ListColumnComboItem listColumnComboItem : listColumnCompares.getColumnComboItems()) {
                if (listColumnComboItem instanceof ListColumnCompare) {
                    ListColumnCompare listColumnCompare = (ListColumnCompare) listColumnComboItem;
                    CompareType compareType = new CompareType();
                    compareType.setName(listColumnCompare.getName());
                    compareType.setId(listColumnCompare.getId());
                    compareType.setOperate(listColumnCompare.getValue());
                    compareType.setInputCtlType(listColumnCompare.getInputCtlType());
                    compareType.setClassName(listColumnCompare.getClassName());
                    compareType.setMulti(listColumnCompare.isMulti());
                    // An input control type of -1 marks a compare type that needs no input value.
                    if (listColumnCompare.getInputCtlType() == -1) {
                        compareType.setNeedInput(false);
                    }

                    compareTypes.add(compareType);
                }
            }
        }
        return compareTypes;
    }

    @Override
    public Map<String, Object> createColumn() {
        Map<String, Object> column = super.createColumn();
        // Overwrites any entityId key with "bos_multitext" after the base map has been built.
        column.put("entityId", "bos_multitext");
        return column;
    }

    @Override
    Map<String, Object> createSchemeFilterConfig(List<String> fixedFilters) {
        // Always null, so SchemeFilterView adds no scheme setup row for voucher columns.
        return null;
    }

}
