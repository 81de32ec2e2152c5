// Stand-in for the platform's class FilterKeyValueCollection.
package kd.bos.entity.filter;

public class FilterKeyValueCollection {
}
