// Stand-in for the platform's class AbstractColumnDesc.
package kd.bos.entity.list.column;

public class AbstractColumnDesc {
}
