// Stand-in for the platform's interface IAttachmentService.
package kd.bos.mservice.attachment;

public interface IAttachmentService {
}
