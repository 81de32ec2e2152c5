// Stand-in for the platform's class AbstractReportTreeDataPlugin.
package kd.bos.entity.report;

public class AbstractReportTreeDataPlugin {
}
