// Stand-in for the platform's interface IListModel.
package kd.bos.entity.datamodel;

public interface IListModel {
}
