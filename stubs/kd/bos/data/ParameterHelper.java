// Stand-in for the platform's class ParameterHelper.
package kd.bos.data;

public class ParameterHelper {
}
