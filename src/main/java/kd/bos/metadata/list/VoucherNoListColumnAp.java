/*
 * Design-time metadata for a voucher-number list column. It stores an operation key, a voucher
 * field id, a column-filter flag and a visibility string, and copies them onto the
 * VoucherNoListColumn runtime control.
 */
package kd.bos.metadata.list;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.VoucherNoListColumn;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class VoucherNoListColumnAp extends ControlAp<VoucherNoListColumn> {

    private String operationKey;
    private String voucherFieldId;
    /**
     * Off by default, which matches the declared default value "false" of its getter.
     */
    private boolean columnFilter = false;

    @SimplePropertyAttribute
    @DefaultValueAttribute("init,new,edit,view,submit,audit")
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        // A null argument restores the full default state list, so after any call to the setter
        // the getter does not return null.
        this.visible = visible == null ? "init,new,edit,view,submit,audit" : visible;
    }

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

    @SimplePropertyAttribute(name = "ColumnFilter")
    @DefaultValueAttribute("false")
    public boolean isColumnFilter() {
        return columnFilter;
    }

    public void setColumnFilter(boolean columnFilter) {
        this.columnFilter = columnFilter;
    }

    @Override
    protected VoucherNoListColumn createRuntimeControl() {
        return new VoucherNoListColumn();
    }

    @Override
    protected void setRuntimeSimpleProperties(VoucherNoListColumn ctl) {
        // These column properties are copied before the parent's copy step runs, so any property
        // the parent also sets ends up with the parent's value.
        ctl.setCaption(getName());
        ctl.setOperationKey(getOperationKey());
        ctl.setVoucherFieldId(getVoucherFieldId());
        ctl.setColumnFilter(isColumnFilter());
        ctl.setVisible(getVisibleValue());
        ctl.setTableHeaderCellBackColor(getTableHeaderCellBackColor());
        super.setRuntimeSimpleProperties(ctl);
    }

    private static final long serialVersionUID = 6333375261520799610L;
}
