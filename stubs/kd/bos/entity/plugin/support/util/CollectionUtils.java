// Stand-in for the platform's class CollectionUtils.
package kd.bos.entity.plugin.support.util;

public class CollectionUtils {
}
