// Stand-in for the platform's class HyperLinkClickArgs.
package kd.bos.form.events;

public class HyperLinkClickArgs {
}
