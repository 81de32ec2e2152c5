// Stand-in for the platform's interface IAttachmentService.
package kd.bos.mservice.attachment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Attachment mappings; the default keeps them in memory, in call order. */
public interface IAttachmentService {

    /** The mappings written through the default method. */
    List<AttachmentInfo> FILE_MAPPINGS = new CopyOnWriteArrayList<>();

    default void writeBillFileMapping(List<AttachmentInfo> attachmentInfos) {
        FILE_MAPPINGS.addAll(attachmentInfos);
    }
}
