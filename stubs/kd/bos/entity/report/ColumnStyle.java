// Stand-in for the platform's class ColumnStyle.
package kd.bos.entity.report;

public class ColumnStyle {
}
