// Stand-in for the platform's class GridPdfExporter.
package kd.bos.mvc.export;

public class GridPdfExporter {
}
