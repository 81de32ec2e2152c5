// Stand-in for the platform's interface SearchClickListener.
package kd.bos.form.control.events;

/**
 * Hears the search of a filter container.
 */
public interface SearchClickListener {

    void click(SearchClickEvent evt);
}
