// Stand-in for the platform's class Tuple.
package kd.bos.dataentity;

public class Tuple<T, U> {
}
