// Stand-in for the platform's class DateColumnDesc.
package kd.bos.entity.list.column;

public class DateColumnDesc {
}
