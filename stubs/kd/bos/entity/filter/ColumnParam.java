// Stand-in for the platform's class ColumnParam.
package kd.bos.entity.filter;

public class ColumnParam {
}
