// Stand-in for the platform's class FlexEntityMetaUtils.
package kd.bos.entity.flex;

public class FlexEntityMetaUtils {
}
