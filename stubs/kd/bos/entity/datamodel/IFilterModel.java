// Stand-in for the platform's interface IFilterModel.
package kd.bos.entity.datamodel;

public interface IFilterModel {
}
