// Stand-in for the platform's class CustomParam.
package kd.bos.entity.param;

public class CustomParam {
}
