// Stand-in for the platform's class CollectionUtils.
package kd.bos.util;

public class CollectionUtils {
}
