package kd.bos.metadata.report;

/**
 * Marks the entity of a report form.
 */
public interface IReportEntity {
}
