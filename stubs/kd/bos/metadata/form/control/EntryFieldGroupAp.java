// Stand-in for the platform's class EntryFieldGroupAp.
package kd.bos.metadata.form.control;

public class EntryFieldGroupAp {
}
