// Stand-in for the platform's class MobileListParam.
package kd.bos.parameter;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.ListShowParameter;

/** The parameters of a mobile tree list: its list show parameter, page size and display field. */
public class MobileListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private ListShowParameter listShowParameter;
    private int pageRow;
    private String primaryField;
    private boolean showFrequent;

    @ComplexPropertyAttribute
    public ListShowParameter getListShowParameter() {
        return listShowParameter;
    }

    public void setListShowParameter(ListShowParameter listShowParameter) {
        this.listShowParameter = listShowParameter;
    }

    @SimplePropertyAttribute
    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    @SimplePropertyAttribute
    public String getPrimaryField() {
        return primaryField;
    }

    public void setPrimaryField(String primaryField) {
        this.primaryField = primaryField;
    }

    @SimplePropertyAttribute
    public boolean isShowFrequent() {
        return showFrequent;
    }

    public void setShowFrequent(boolean showFrequent) {
        this.showFrequent = showFrequent;
    }
}
