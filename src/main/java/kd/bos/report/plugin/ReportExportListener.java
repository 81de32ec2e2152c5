package kd.bos.report.plugin;

import kd.bos.report.events.ReportExportInitializeEvent;

/**
 * Holds only the export-initialize hook, with a no-op default, so implementers need not override
 * it.
 */
public interface ReportExportListener {

    /**
     * 导出报表初始化时触发
     *
     * @param event 导出初始化事件
     * @see ReportExportInitializeEvent
     */
    default void exportInitialize(ReportExportInitializeEvent event) {
    }


}
