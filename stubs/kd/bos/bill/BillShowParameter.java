// Stand-in for the platform's class BillShowParameter.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

/**
 * Show parameter of a bill form: which bill to open.
 */
public class BillShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;

    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
