package kd.bos.metadata.report;

/**
 * Marks the report list of a report form.
 */
public interface IReportListAp {
}
