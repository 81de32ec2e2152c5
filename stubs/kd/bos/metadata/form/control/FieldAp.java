// Stand-in for the platform's class FieldAp.
package kd.bos.metadata.form.control;

public class FieldAp {
}
