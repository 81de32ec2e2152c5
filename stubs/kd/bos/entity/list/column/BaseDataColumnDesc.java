// Stand-in for the platform's class BaseDataColumnDesc.
package kd.bos.entity.list.column;

public class BaseDataColumnDesc {
}
