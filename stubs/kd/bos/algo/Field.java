// Stand-in for the platform's class Field.
package kd.bos.algo;

public class Field {
}
