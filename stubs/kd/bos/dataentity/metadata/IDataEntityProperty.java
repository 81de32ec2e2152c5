// Stand-in for the platform's interface IDataEntityProperty.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
}
