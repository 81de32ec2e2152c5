// Stand-in for the platform's class UrlService.
package kd.bos.url;

import kd.bos.fileservice.LocalFileService;

/** Builds full urls. */
public final class UrlService {

    private UrlService() {
    }

    /**
     * The full url of a file service url: the "file:" URI of the stored file. A url that already
     * has a scheme is returned as given.
     */
    public static String getAttachmentFullUrl(String url) {
        if (url == null || url.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            return url;
        }
        return LocalFileService.resolve(url).toUri().toString();
    }
}
