/*
 * Holds the design-time settings of a scheme filter column bound to a voucher field and turns them
 * into a SchemeVoucherFilterColumn at run time. The operation key and voucher field id are stored
 * here and copied onto the runtime control after the base class has set its own properties. Unlike
 * sibling columns, its field name does not come from the entity tree node.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.filter.SchemeVoucherFilterColumn;
import kd.bos.form.container.Container;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeVoucherFilterColumnAp extends SchemeFilterColumnAp {
    
    private String operationKey;
    
    //凭证字段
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
    protected SchemeVoucherFilterColumn createRuntimeControl() {
        return new SchemeVoucherFilterColumn();
    }

    @Override
    public void setProperties(Map<String, Object> entityTreeNode) {
        // The node map is never read: each call assigns a new random lowercase short UUID, so
        // calling it twice gives the column a different field name.
        setFieldName(Uuid8.generateShortUuid().toLowerCase());
    }
    
    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {
        super.setRuntimeSimpleProperties(ctl);
        // The cast holds because createRuntimeControl above always returns a
        // SchemeVoucherFilterColumn.
        SchemeVoucherFilterColumn schemeVoucherFilterColumn = (SchemeVoucherFilterColumn)ctl;
        schemeVoucherFilterColumn.setOperationKey(getOperationKey());
        schemeVoucherFilterColumn.setVoucherFieldId(getVoucherFieldId());
    }
}
