// Stand-in for the platform's interface IExportExcelOperate.
package kd.bos.export;

/** A view that can export its report to Excel. */
public interface IExportExcelOperate {

    void exportExcel();
}
