// Stand-in for the platform's class BillListConfig.
package kd.bos.entity.datamodel;

import java.io.Serializable;

/** Settings a caller passes to a bill list through its show parameter ("list_billlistconfig"). */
public class BillListConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean showEntryZeroPk;

    /** True when entry rows with primary key 0 are shown too. */
    public boolean isShowEntryZeroPk() {
        return showEntryZeroPk;
    }

    public void setShowEntryZeroPk(boolean showEntryZeroPk) {
        this.showEntryZeroPk = showEntryZeroPk;
    }
}
