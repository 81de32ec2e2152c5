package kd.bos.report;

public class ReportTree {
}
