// Stand-in for the platform's class ListFilterModel.
package kd.bos.mvc.list;

public class ListFilterModel {
}
