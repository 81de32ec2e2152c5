// Stand-in for the platform's class FilterMetadata.
package kd.bos.entity.filter;

public class FilterMetadata {
}
