// Stand-in for the platform's class AcquireFailedException.
package kd.bos.limiter.exception;

public class AcquireFailedException extends RuntimeException {
}
