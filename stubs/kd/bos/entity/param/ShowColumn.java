// Stand-in for the platform's class ShowColumn.
package kd.bos.entity.param;

public class ShowColumn {
}
