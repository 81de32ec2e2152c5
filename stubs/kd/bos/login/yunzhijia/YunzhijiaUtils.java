// Stand-in for the platform's class YunzhijiaUtils.
package kd.bos.login.yunzhijia;

public class YunzhijiaUtils {
}
