// Stand-in for the platform's class PkSnapshotFactory.
package kd.bos.data;

public class PkSnapshotFactory {
}
