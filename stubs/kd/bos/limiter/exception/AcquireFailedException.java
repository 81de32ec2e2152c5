// Stand-in for the platform's class AcquireFailedException.
package kd.bos.limiter.exception;

/** No concurrency slot of a scene was free. */
public class AcquireFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AcquireFailedException(String message) {
        super(message);
    }
}
