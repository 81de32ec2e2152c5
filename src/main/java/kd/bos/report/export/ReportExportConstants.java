/*
 * Holds report-export limits as constants; the private constructor throws, so no instance is ever
 * made.
 */
package kd.bos.report.export;

/**
 * 报表导出的一些常量
 *
 */
public class ReportExportConstants {

	private ReportExportConstants() {
		throw new IllegalStateException("ReportExportConstants Utility class");
	}
	
    /**
     * Read once at class load from a system property, defaulting to ten million.
     */
    @Deprecated
	public static final int MAX_EXPORT_DATASIZE = Integer.getInteger("bos.reportList.maxExportDataSize", 10000000);
	public static final int EXPORT_FILE_BATCH_SIZE = 1000000;
}
