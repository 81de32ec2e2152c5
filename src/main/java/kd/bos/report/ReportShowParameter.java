package kd.bos.report;

public class ReportShowParameter {
}
