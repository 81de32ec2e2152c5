// Stand-in for the platform's class FileService.
package kd.bos.fileservice;

public class FileService {
}
