// Stand-in for the platform's class ReportSysPublicParameter.
package kd.bos.entity.report;

/** System parameters of reports. */
public class ReportSysPublicParameter {

    private static volatile int maxExportLimit = 100;

    private ReportSysPublicParameter() {
    }

    /** The largest export, in units of ten thousand rows. */
    public static int getMaxExportLimit() {
        return maxExportLimit;
    }

    public static void setMaxExportLimit(int limit) {
        maxExportLimit = limit;
    }
}
