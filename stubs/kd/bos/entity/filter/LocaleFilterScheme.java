// Stand-in for the platform's class LocaleFilterScheme.
package kd.bos.entity.filter;

public class LocaleFilterScheme {
}
