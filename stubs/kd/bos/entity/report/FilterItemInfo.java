// Stand-in for the platform's class FilterItemInfo.
package kd.bos.entity.report;

public class FilterItemInfo {
}
