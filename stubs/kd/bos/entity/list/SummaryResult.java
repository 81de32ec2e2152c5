// Stand-in for the platform's class SummaryResult.
package kd.bos.entity.list;

public class SummaryResult {
}
