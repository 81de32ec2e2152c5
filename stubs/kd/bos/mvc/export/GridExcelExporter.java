// Stand-in for the platform's class GridExcelExporter.
package kd.bos.mvc.export;

public class GridExcelExporter {
}
