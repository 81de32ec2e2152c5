// Stand-in for the platform's interface AfterSearchClickListener.
package kd.bos.form.control.events;

/**
 * Hears a filter container after it searched.
 */
public interface AfterSearchClickListener {

    void click(SearchClickEvent evt);
}
