// Stand-in for the platform's class AlgoException.
package kd.bos.algo;

/** An error of the in-memory data set layer. */
public class AlgoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlgoException(String message) {
        super(message);
    }
}
