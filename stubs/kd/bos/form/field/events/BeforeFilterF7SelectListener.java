// Stand-in for the platform's interface BeforeFilterF7SelectListener.
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
}
