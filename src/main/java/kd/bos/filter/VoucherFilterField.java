/*
 * A virtual filter field that also carries a voucher operation key and a voucher field id. Both
 * are exposed as serialized simple properties, and getColumnServiceContext bundles them into a
 * map.
 */
package kd.bos.filter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VoucherFilterField extends VirtualFilterField {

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

    public Map<String, String> getColumnServiceContext() {
        // Always holds exactly these two keys; either value can be null when it was never set.
        Map<String, String> formShowParameterIn = new HashMap<>(2);
        formShowParameterIn.put("operationKey", operationKey);
        formShowParameterIn.put("voucherFieldId", voucherFieldId);
        return formShowParameterIn;
    }
}
