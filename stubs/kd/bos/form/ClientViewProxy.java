// Stand-in for the platform's class ClientViewProxy.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.AbstractGrid;

/**
 * Records the actions a view sends to its client, in order, for the host to read. Each action
 * is a map of its name ("a") and its parameters ("p").
 */
public class ClientViewProxy implements IClientViewProxy {

    private final List<Object> actions = new ArrayList<>();

    @Override
    public void invokeControlMethod(String key, String methodName, Object... args) {
        actions.add(action("InvokeControlMethod", key, methodName, Arrays.asList(args)));
    }

    @Override
    public void preInvokeControlMethod(String key, String methodName, Object... args) {
        actions.add(0, action("InvokeControlMethod", key, methodName, Arrays.asList(args)));
    }

    @Override
    public void setEntryProperty(String key, String property, Object value) {
        actions.add(action("setEntryProperty", key, property, value));
    }

    @Override
    public void setEntryFieldValue(AbstractGrid grid, String fieldKey, int rowIndex, Object value) {
        actions.add(action("setEntryFieldValue", grid.getKey(), fieldKey, rowIndex, value));
    }

    @Override
    public void addAction(String actionName, Object arg) {
        actions.add(action(actionName, arg));
    }

    @Override
    public List<Object> getActionResult() {
        return new ArrayList<>(actions);
    }

    /** Forgets the actions recorded, once the host has sent them. */
    public void clear() {
        actions.clear();
    }

    private static Map<String, Object> action(String name, Object... params) {
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("a", name);
        action.put("p", Arrays.asList(params));
        return action;
    }
}
