// Stand-in for the platform's class MobileListParam.
package kd.bos.parameter;

public class MobileListParam {
}
