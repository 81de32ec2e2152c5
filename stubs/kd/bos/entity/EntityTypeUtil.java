// Stand-in for the platform's class EntityTypeUtil.
package kd.bos.entity;

public class EntityTypeUtil {
}
