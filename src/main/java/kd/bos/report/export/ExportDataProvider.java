package kd.bos.report.export;

public interface ExportDataProvider {
}
