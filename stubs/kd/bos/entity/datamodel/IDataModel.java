// Stand-in for the platform's interface IDataModel.
package kd.bos.entity.datamodel;

public interface IDataModel {
}
