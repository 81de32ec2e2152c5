// Stand-in for the platform's interface IClientViewProxy.
package kd.bos.form;

import java.util.List;

import kd.bos.form.control.AbstractGrid;

/**
 * The actions a view sends to its client, recorded in order.
 */
public interface IClientViewProxy {

    /** Calls a method of a client control. */
    void invokeControlMethod(String key, String methodName, Object... args);

    /** Like invokeControlMethod, but ahead of the actions already queued. */
    void preInvokeControlMethod(String key, String methodName, Object... args);

    /** Sets a property of a client grid. */
    void setEntryProperty(String key, String property, Object value);

    /** Sets the value of one cell of a grid. */
    void setEntryFieldValue(AbstractGrid grid, String fieldKey, int rowIndex, Object value);

    /** Queues a named action with its argument. */
    void addAction(String actionName, Object arg);

    /** The actions queued so far, in order. */
    List<Object> getActionResult();
}
