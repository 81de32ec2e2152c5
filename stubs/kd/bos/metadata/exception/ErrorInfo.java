// Stand-in for the platform's class ErrorInfo.
package kd.bos.metadata.exception;

public class ErrorInfo {
}
