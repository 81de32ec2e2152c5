// Stand-in for the platform's class KDDateFormatUtils.
package kd.bos.service;

public class KDDateFormatUtils {
}
