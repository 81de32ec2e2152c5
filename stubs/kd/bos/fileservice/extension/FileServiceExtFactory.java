// Stand-in for the platform's class FileServiceExtFactory.
package kd.bos.fileservice.extension;

/** Hands out the file service extensions. */
public final class FileServiceExtFactory {

    private static final FileServiceExt ATTACH_EXT = new FileServiceExt();

    private FileServiceExtFactory() {
    }

    public static FileServiceExt getAttachFileServiceExt() {
        return ATTACH_EXT;
    }
}
