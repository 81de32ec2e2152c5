// Stand-in for the platform's class UserParaType.
package kd.bos.param.constant;

public class UserParaType {
}
