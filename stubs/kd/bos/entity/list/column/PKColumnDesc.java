// Stand-in for the platform's class PKColumnDesc.
package kd.bos.entity.list.column;

public class PKColumnDesc {
}
