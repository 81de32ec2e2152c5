// Stand-in for the platform's class AppParam.
package kd.bos.entity.param;

public class AppParam {
}
