// Stand-in for the platform's class CloudInfo.
package kd.bos.entity;

public class CloudInfo {
}
