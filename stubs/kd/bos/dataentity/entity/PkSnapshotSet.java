// Stand-in for the platform's class PkSnapshotSet.
package kd.bos.dataentity.entity;

public class PkSnapshotSet {
}
