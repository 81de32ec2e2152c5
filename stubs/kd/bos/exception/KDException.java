// Stand-in for the platform's class KDException.
package kd.bos.exception;

public class KDException extends RuntimeException {
}
