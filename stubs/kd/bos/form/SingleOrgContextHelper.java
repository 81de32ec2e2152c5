// Stand-in for the platform's class SingleOrgContextHelper.
package kd.bos.form;

public class SingleOrgContextHelper {
}
