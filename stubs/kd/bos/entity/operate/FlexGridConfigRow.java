// Stand-in for the platform's class FlexGridConfigRow.
package kd.bos.entity.operate;

public class FlexGridConfigRow {
}
