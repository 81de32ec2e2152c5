// Stand-in for the platform's class SearchClickListener.
package kd.bos.form.control.events;

public class SearchClickListener {
}
