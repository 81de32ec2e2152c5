package kd.bos.report;

public class AbstractReportListModel {
}
