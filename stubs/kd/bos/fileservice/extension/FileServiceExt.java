// Stand-in for the platform's file service extension.
package kd.bos.fileservice.extension;

import kd.bos.fileservice.LocalFileService;

/** Extra file service queries. */
public class FileServiceExt {

    /** The local path of the file a url names. */
    public String getRealPath(String url) {
        return new LocalFileService().getRealPath(url);
    }
}
