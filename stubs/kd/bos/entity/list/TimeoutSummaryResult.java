// Stand-in for the platform's class TimeoutSummaryResult.
package kd.bos.entity.list;

/** A total computed after the list page was shown (its query ran past the time limit). */
public class TimeoutSummaryResult extends SummaryResult {
}
