// Stand-in for the platform's class ErrorCode.
package kd.bos.exception;

public class ErrorCode {
}
