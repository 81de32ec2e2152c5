// Stand-in for the platform's class ReportException.
package kd.bos.entity.report;

public class ReportException extends RuntimeException {
}
