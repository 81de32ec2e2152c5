package kd.bos.metadata.report;

public interface IReportEntity {
}
