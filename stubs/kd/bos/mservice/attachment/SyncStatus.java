// Stand-in for the platform's class SyncStatus.
package kd.bos.mservice.attachment;

/** Whether an attachment's file reached the file service. */
public enum SyncStatus {
    Success, Fail
}
