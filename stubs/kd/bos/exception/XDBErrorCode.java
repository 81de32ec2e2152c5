// Stand-in for the platform's class XDBErrorCode.
package kd.bos.exception;

public class XDBErrorCode {
}
