// Stand-in for the platform's interface IDataEntityType.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
}
