// Stand-in for the platform's class DateTimeColumnDesc.
package kd.bos.entity.list.column;

public class DateTimeColumnDesc {
}
