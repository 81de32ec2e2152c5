// Stand-in for the platform's class ShareFilterScheme.
package kd.bos.entity.filter;

public class ShareFilterScheme {
}
