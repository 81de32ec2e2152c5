// Stand-in for the platform's class UrlService.
package kd.bos.url;

public class UrlService {
}
