// Stand-in for the platform's class KDBizException.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
}
