// Stand-in for the platform's interface IReportCache.
package kd.bos.entity.report;

public interface IReportCache {
}
