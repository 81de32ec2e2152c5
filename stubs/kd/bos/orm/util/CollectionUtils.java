// Stand-in for the platform's class CollectionUtils.
package kd.bos.orm.util;

public class CollectionUtils {
}
