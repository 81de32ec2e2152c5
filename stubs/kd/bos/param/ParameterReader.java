// Stand-in for the platform's class ParameterReader.
package kd.bos.param;

public class ParameterReader {
}
