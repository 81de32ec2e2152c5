// Stand-in for the platform's class ReportResultReadOption.
package kd.bos.entity.report;

/** Read options of the current thread: whether reads see the second-pass filtered rows. */
public class ReportResultReadOption {

    private static final ThreadLocal<Boolean> READ_2ND_FILTER_DATA = ThreadLocal.withInitial(() -> Boolean.FALSE);

    public static void setRead2ndFilterData(boolean read) {
        READ_2ND_FILTER_DATA.set(read);
    }
}
