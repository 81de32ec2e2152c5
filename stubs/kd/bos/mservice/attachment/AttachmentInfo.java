// Stand-in for the platform's class AttachmentInfo.
package kd.bos.mservice.attachment;

public class AttachmentInfo {
}
