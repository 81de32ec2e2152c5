// Stand-in for the platform's class ThreeTuple.
package kd.bos.dataentity;

public class ThreeTuple<T, U, V> {
}
