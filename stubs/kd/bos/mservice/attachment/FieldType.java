// Stand-in for the platform's class FieldType.
package kd.bos.mservice.attachment;

/** Where an attachment comes from. */
public enum FieldType {
    /** A file written by a report's export button. */
    ReportExportButton
}
