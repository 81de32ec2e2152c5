// Stand-in for the platform's interface Task.
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

/** A scheduled job. */
public interface Task {

    void setTaskId(String taskId);

    void execute(RequestContext context, Map<String, Object> params) throws KDException;

    void stop() throws KDException;
}
