// Stand-in for the platform's class AlgoException.
package kd.bos.algo;

public class AlgoException extends RuntimeException {
}
