// Stand-in for the platform's class GridConfigurationRow.
package kd.bos.entity.operate;

public class GridConfigurationRow {
}
