// Stand-in for the platform's class BatchDownloadRequest.
package kd.bos.fileservice;

public class BatchDownloadRequest {
}
