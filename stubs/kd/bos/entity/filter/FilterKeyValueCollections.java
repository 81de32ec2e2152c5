// Stand-in for the platform's class FilterKeyValueCollections.
package kd.bos.entity.filter;

public class FilterKeyValueCollections {
}
