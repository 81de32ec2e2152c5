// Stand-in for the platform's class LoadDataEventArgs.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

/** Raised when a model loads its data; a listener may cancel the default load. */
public class LoadDataEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public LoadDataEventArgs(Object source) {
        super(source);
    }
}
