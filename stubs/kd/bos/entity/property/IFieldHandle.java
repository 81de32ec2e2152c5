// Stand-in for the platform's interface IFieldHandle.
package kd.bos.entity.property;

public interface IFieldHandle {
}
