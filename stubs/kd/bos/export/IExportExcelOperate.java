// Stand-in for the platform's interface IExportExcelOperate.
package kd.bos.export;

public interface IExportExcelOperate {
}
