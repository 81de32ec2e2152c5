// Stand-in for the platform's interface FileService.
package kd.bos.fileservice;

import java.io.OutputStream;

/** Stores files by url. */
public interface FileService {

    /** Stores the item's content at its path; returns the url. */
    String upload(FileItem item);

    boolean exists(String url);

    void delete(String url);

    /** Writes a zip of the requested files to the stream. */
    void batchDownload(BatchDownloadRequest request, OutputStream out, String userAgent);
}
