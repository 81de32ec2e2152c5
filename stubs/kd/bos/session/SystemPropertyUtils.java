// Stand-in for the platform's class SystemPropertyUtils.
package kd.bos.session;

public class SystemPropertyUtils {
}
