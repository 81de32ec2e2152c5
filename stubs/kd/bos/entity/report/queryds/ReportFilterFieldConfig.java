// Stand-in for the platform's class ReportFilterFieldConfig.
package kd.bos.entity.report.queryds;

import java.io.Serializable;

/** Field settings of a report filter panel built on a query data source. */
public class ReportFilterFieldConfig implements Serializable {

    private static final long serialVersionUID = 1L;
}
