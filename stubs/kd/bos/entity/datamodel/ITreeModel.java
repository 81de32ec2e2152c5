// Stand-in for the platform's interface ITreeModel.
package kd.bos.entity.datamodel;

public interface ITreeModel {
}
