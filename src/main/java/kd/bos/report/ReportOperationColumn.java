package kd.bos.report;

public class ReportOperationColumn {
}
