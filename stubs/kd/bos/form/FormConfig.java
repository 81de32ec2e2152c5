// Stand-in for the platform's class FormConfig.
package kd.bos.form;

public class FormConfig {
}
