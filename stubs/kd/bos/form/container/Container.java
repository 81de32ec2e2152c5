// Stand-in for the platform's class Container.
package kd.bos.form.container;

public class Container {
}
