// Stand-in for the platform's class SyncStatus.
package kd.bos.mservice.attachment;

public class SyncStatus {
}
