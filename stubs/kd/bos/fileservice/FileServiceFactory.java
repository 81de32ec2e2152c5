// Stand-in for the platform's class FileServiceFactory.
package kd.bos.fileservice;

public class FileServiceFactory {
}
