// Stand-in for the platform's interface ClickListener.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Hears the clicks of a control.
 */
public interface ClickListener {

    void click(EventObject evt);
}
