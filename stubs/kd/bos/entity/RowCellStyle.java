// Stand-in for the platform's class RowCellStyle.
package kd.bos.entity;

public class RowCellStyle {
}
