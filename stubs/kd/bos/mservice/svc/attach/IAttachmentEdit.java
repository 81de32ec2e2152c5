// Stand-in for the platform's interface IAttachmentEdit.
package kd.bos.mservice.svc.attach;

public interface IAttachmentEdit {
}
