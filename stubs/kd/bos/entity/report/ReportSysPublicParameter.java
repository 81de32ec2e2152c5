// Stand-in for the platform's class ReportSysPublicParameter.
package kd.bos.entity.report;

/** System parameters of reports. */
public class ReportSysPublicParameter {

    private static volatile int maxExportLimit = 100;
    private static volatile int maxQueryLimit = 100;

    private ReportSysPublicParameter() {
    }

    /** The largest export, in units of ten thousand rows. */
    public static int getMaxExportLimit() {
        return maxExportLimit;
    }

    public static void setMaxExportLimit(int limit) {
        maxExportLimit = limit;
    }

    /** The largest query result, in units of ten thousand rows. */
    public static int getMaxQueryLimit() {
        return maxQueryLimit;
    }

    public static void setMaxQueryLimit(int limit) {
        maxQueryLimit = limit;
    }
}
