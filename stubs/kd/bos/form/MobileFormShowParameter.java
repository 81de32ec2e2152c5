// Stand-in for the platform's class MobileFormShowParameter.
package kd.bos.form;

public class MobileFormShowParameter {
}
