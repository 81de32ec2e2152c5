// Stand-in for the platform's class CoreSingleOrgContextHelper.
package kd.bos.form;

public class CoreSingleOrgContextHelper {
}
