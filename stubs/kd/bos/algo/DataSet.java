// Stand-in for the platform's class DataSet.
package kd.bos.algo;

public class DataSet {
}
