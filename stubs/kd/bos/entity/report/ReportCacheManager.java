// Stand-in for the platform's class ReportCacheManager.
package kd.bos.entity.report;

public class ReportCacheManager {
}
