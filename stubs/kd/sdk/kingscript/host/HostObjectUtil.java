// Stand-in for the platform's class HostObjectUtil.
package kd.sdk.kingscript.host;

public class HostObjectUtil {
}
