// Stand-in for the platform's class FileServiceFactory.
package kd.bos.fileservice;

/** The file services: by default a {@link LocalFileService}; the host may replace it. */
public final class FileServiceFactory {

    private static volatile FileService attachmentFileService = new LocalFileService();

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return attachmentFileService;
    }
}
