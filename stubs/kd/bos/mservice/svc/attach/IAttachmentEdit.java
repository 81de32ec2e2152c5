// Stand-in for the platform's interface IAttachmentEdit.
package kd.bos.mservice.svc.attach;

/** Marks a control that edits attachments. */
public interface IAttachmentEdit {
}
