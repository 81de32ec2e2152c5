// Stand-in for the platform's class AbstractReportListDataPlugin.
package kd.bos.entity.report;

/**
 * Base of report list data plug-ins. The host sets the private fields queryParam and selectedObj
 * by reflection before calling the plug-in.
 */
public abstract class AbstractReportListDataPlugin implements IReportListDataPlugin {

    private ReportQueryParam queryParam;
    private Object selectedObj;

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }
}
