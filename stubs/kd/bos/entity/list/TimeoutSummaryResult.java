// Stand-in for the platform's class TimeoutSummaryResult.
package kd.bos.entity.list;

public class TimeoutSummaryResult {
}
