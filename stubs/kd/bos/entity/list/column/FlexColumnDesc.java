// Stand-in for the platform's class FlexColumnDesc.
package kd.bos.entity.list.column;

public class FlexColumnDesc {
}
