// Stand-in for the platform's interface IListDataProvider.
package kd.bos.entity.list;

public interface IListDataProvider {
}
