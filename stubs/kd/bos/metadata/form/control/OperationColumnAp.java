// Stand-in for the platform's class OperationColumnAp.
package kd.bos.metadata.form.control;

public class OperationColumnAp {
}
