// Stand-in for the platform's class OperationColItem.
package kd.bos.form.operatecol;

public class OperationColItem {
}
