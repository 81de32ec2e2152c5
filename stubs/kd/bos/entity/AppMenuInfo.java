// Stand-in for the platform's class AppMenuInfo.
package kd.bos.entity;

public class AppMenuInfo {
}
