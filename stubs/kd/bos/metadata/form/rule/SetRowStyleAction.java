// Stand-in for the platform's class SetRowStyleAction.
package kd.bos.metadata.form.rule;

public class SetRowStyleAction {
}
