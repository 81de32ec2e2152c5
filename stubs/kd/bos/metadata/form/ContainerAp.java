// Stand-in for the platform's class ContainerAp.
package kd.bos.metadata.form;

public class ContainerAp<T> {
}
