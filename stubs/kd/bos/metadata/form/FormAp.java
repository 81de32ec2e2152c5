// Stand-in for the platform's class FormAp.
package kd.bos.metadata.form;

public class FormAp {
}
