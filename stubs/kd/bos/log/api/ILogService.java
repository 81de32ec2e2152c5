// Stand-in for the platform's interface ILogService.
package kd.bos.log.api;

/** Writes operation logs. */
public interface ILogService {

    void addLog(AppLogInfo logInfo);
}
