// Stand-in for the platform's interface BeforeFilterF7SelectListener.
package kd.bos.form.field.events;

/**
 * Hears BeforeFilterF7SelectEvent.
 */
public interface BeforeFilterF7SelectListener {

    void beforeF7Select(BeforeFilterF7SelectEvent evt);
}
