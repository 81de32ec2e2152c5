// Stand-in for the platform's class ListModel.
package kd.bos.mvc.list;

public class ListModel {
}
