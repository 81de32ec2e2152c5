// Stand-in for the platform's class MetadataService.
package kd.bos.service.metadata;

public class MetadataService {
}
