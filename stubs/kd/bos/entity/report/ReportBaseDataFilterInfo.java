// Stand-in for the platform's class ReportBaseDataFilterInfo.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.List;

import kd.bos.orm.query.QFilter;

/** The permission filters of one base data filter field left empty. */
public class ReportBaseDataFilterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String propName;
    private final String entityNumber;
    private final List<QFilter> qFilters;

    public ReportBaseDataFilterInfo(String propName, String entityNumber, List<QFilter> qFilters) {
        this.propName = propName;
        this.entityNumber = entityNumber;
        this.qFilters = qFilters;
    }

    public String getPropName() {
        return propName;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
