// Stand-in for the platform's class HyperLinkClickListener.
package kd.bos.form.events;

public class HyperLinkClickListener {
}
