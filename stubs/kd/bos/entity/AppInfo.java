// Stand-in for the platform's class AppInfo.
package kd.bos.entity;

public class AppInfo {
}
