// Stand-in for the platform's class Row.
package kd.bos.algo;

public class Row {
}
