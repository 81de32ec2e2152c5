// Stand-in for the platform's class AppLogInfo.
package kd.bos.log.api;

public class AppLogInfo {
}
