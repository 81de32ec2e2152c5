// Stand-in for the platform's class SummaryType.
package kd.bos.entity.list;

public class SummaryType {
}
