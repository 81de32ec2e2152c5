// Stand-in for the platform's interface IExporter.
package kd.bos.export;

public interface IExporter<T> {
}
