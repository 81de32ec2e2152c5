// Stand-in for the platform's interface ILogService.
package kd.bos.log.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Writes operation logs; the default keeps them in memory, in call order. */
public interface ILogService {

    /** The logs written through the default method. */
    List<AppLogInfo> LOGS = new CopyOnWriteArrayList<>();

    default void addLog(AppLogInfo logInfo) {
        LOGS.add(logInfo);
    }
}
