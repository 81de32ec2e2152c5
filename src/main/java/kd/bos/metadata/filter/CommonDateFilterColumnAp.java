/*
 * Designer metadata for a date filter column, holding the date constants and the selected
 * dimension and copying them onto a CommonDateFilterColumn at runtime.
 */
package kd.bos.metadata.filter;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.CommonDateFilterColumn;
import kd.bos.form.container.Container;
import kd.sdk.annotation.SdkPublic;

/**
 * 参考{@link kd.bos.filter.CommonDateFilterColumn}
 *
 */
@SdkPublic
public class CommonDateFilterColumnAp extends CommonFilterColumnAp {
    private static final long serialVersionUID = -7903936072720730194L;
    /**
     * The field initializer and the DefaultValueAttribute on the getter hold the same string;
     * change both together so the default stays a single value.
     */
    private String dateConst = "13,10,63,24";

    private String selectDimension;
    
    @SimplePropertyAttribute
    @DefaultValueAttribute("13,10,63,24")
    public String getDateConst() {
        return this.dateConst;
    }

    public void setDateConst(String dateConst) {
        this.dateConst = dateConst;
    }
    
    @SimplePropertyAttribute
    public String getSelectDimension() {
        return selectDimension;
    }

    public void setSelectDimension(String selectDimension) {
        this.selectDimension = selectDimension;
    }
    
    @Override
    protected CommonDateFilterColumn createRuntimeControl() {
        return new CommonDateFilterColumn();
    }
    
    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {
        // The parent runs first and sets the type to "enum" when it is null. The line below then
        // replaces it, so a column with no type ends up as "date", not "enum".
        super.setRuntimeSimpleProperties(ctl);
        CommonDateFilterColumn column = (CommonDateFilterColumn) ctl;
        // Passed through setDataConst as it is; the string is not parsed here.
        column.setDataConst(this.dateConst);
        column.setSelectDimension(selectDimension);
        column.setType(getType() == null ? "date" : getType());
    }
}
