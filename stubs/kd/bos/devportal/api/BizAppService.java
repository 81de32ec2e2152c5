// Stand-in for the platform's class BizAppService.
package kd.bos.devportal.api;

public class BizAppService {
}
