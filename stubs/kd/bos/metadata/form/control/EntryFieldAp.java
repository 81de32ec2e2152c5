// Stand-in for the platform's class EntryFieldAp.
package kd.bos.metadata.form.control;

public class EntryFieldAp {
}
