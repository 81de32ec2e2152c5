package kd.bos.report;

public interface IReportView {
}
