// Stand-in for the platform's class OrmUtils.
package kd.bos.dataentity.utils;

public class OrmUtils {
}
