// Stand-in for the platform's class FileServiceFactory.
package kd.bos.fileservice;

/** The file services: a {@link LocalFileService}. */
public final class FileServiceFactory {

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return new LocalFileService();
    }
}
