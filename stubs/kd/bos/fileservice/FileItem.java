// Stand-in for the platform's class FileItem.
package kd.bos.fileservice;

public class FileItem {
}
