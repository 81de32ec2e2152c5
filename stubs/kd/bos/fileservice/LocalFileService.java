// Stand-in for the platform's attachment file service: files in a local folder.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps files under a root folder: the system property "kd.fileservice.root", by default
 * "kd-fileservice" in java.io.tmpdir. A url is the file's path below the root ("/a/b/x.xlsx");
 * a "file:" URI of a file below the root is accepted too.
 */
public class LocalFileService implements FileService {

    public static Path getRoot() {
        String root = System.getProperty("kd.fileservice.root");
        return root != null ? Path.of(root)
                : Path.of(System.getProperty("java.io.tmpdir"), "kd-fileservice");
    }

    /** The local file of a url. */
    public static Path resolve(String url) {
        if (url.startsWith("file:")) {
            return Path.of(URI.create(url));
        }
        Path root = getRoot().toAbsolutePath().normalize();
        Path p = root.resolve(url.replace('\\', '/').replaceFirst("^/+", "")).normalize();
        if (!p.startsWith(root)) {
            throw new IllegalArgumentException("Url outside the file service: " + url);
        }
        return p;
    }

    @Override
    public String upload(FileItem item) {
        String path = item.getPath() != null ? item.getPath() : "/" + item.getFileName();
        String url = "/" + path.replace('\\', '/').replaceFirst("^/+", "");
        Path target = resolve(url);
        try (InputStream in = item.getInputStream()) {
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url;
    }

    @Override
    public boolean exists(String url) {
        return Files.isRegularFile(resolve(url));
    }

    @Override
    public void delete(String url) {
        try {
            Files.deleteIfExists(resolve(url));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void batchDownload(BatchDownloadRequest request, OutputStream out, String userAgent) {
        try {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (BatchDownloadRequest.Dir dir : request.getDirs()) {
                String prefix = dir.getName() == null || dir.getName().isEmpty() ? "" : dir.getName() + "/";
                for (BatchDownloadRequest.File f : dir.getFiles()) {
                    zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                    Files.copy(resolve(f.getUrl()), zip);
                    zip.closeEntry();
                }
            }
            zip.finish();
            zip.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The absolute path of the url's file. */
    public String getRealPath(String url) {
        return resolve(url).toString();
    }
}
