package kd.bos.report;

public class ReportForm {
}
