// Stand-in for the platform's class KDDateUtils.
package kd.bos.service;

public class KDDateUtils {
}
