// Stand-in for the platform's interface ILogService.
package kd.bos.log.api;

public interface ILogService {
}
