// Stand-in for the platform's class FormShowParameter.
package kd.bos.form;

public class FormShowParameter {
}
