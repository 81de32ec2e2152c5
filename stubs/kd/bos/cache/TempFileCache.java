// Stand-in for the platform's class TempFileCache.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * Temporary files kept in a folder under java.io.tmpdir. A saved file is named by a URL
 * "tempfile/download.do?id=&lt;id&gt;&amp;name=&lt;name&gt;" that {@link #getFile(String)} resolves.
 */
public class TempFileCache {

    private static final String URL_PREFIX = "tempfile/download.do?id=";

    private final Path folder;

    public TempFileCache() {
        this(Paths.get(System.getProperty("java.io.tmpdir"), "kd-tempfile"));
    }

    public TempFileCache(Path folder) {
        this.folder = folder;
    }

    /** Saves the stream as a file kept for the given seconds and returns its URL. */
    public String saveAsUrl(String fileName, InputStream in, int timeoutSeconds) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String name = safeName(fileName);
        try {
            Path dir = folder.resolve(id);
            Files.createDirectories(dir);
            Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return URL_PREFIX + id + "&name=" + name;
    }

    /** The file a URL from {@link #saveAsUrl} names, or null. */
    public Path getFile(String url) {
        int at = url == null ? -1 : url.indexOf(URL_PREFIX);
        if (at < 0) {
            return null;
        }
        String rest = url.substring(at + URL_PREFIX.length());
        int amp = rest.indexOf("&name=");
        if (amp < 0) {
            return null;
        }
        String name = rest.substring(amp + "&name=".length());
        // parameters a caller appended to the URL (such as "&attachId=") are not part of the name
        int more = name.indexOf('&');
        return folder.resolve(rest.substring(0, amp)).resolve(more < 0 ? name : name.substring(0, more));
    }

    private static String safeName(String fileName) {
        String n = fileName == null ? "file" : fileName.replaceAll("[\\\\/:*?\"<>|&]", "_");
        return n.isEmpty() ? "file" : n;
    }
}
