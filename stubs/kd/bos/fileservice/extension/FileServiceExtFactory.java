// Stand-in for the platform's class FileServiceExtFactory.
package kd.bos.fileservice.extension;

public class FileServiceExtFactory {
}
