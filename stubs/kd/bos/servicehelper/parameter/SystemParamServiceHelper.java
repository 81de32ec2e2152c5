// Stand-in for the platform's class SystemParamServiceHelper.
package kd.bos.servicehelper.parameter;

public class SystemParamServiceHelper {
}
