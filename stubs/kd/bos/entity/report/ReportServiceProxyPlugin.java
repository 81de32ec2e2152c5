// Stand-in for the platform's class ReportServiceProxyPlugin.
package kd.bos.entity.report;

public class ReportServiceProxyPlugin {
}
