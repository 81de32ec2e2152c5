// Stand-in for the platform's class ColumnDesc.
package kd.bos.entity.list.column;

public class ColumnDesc {
}
