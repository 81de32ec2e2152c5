// Stand-in for the platform's class EntryAp.
package kd.bos.metadata.form.control;

public class EntryAp {
}
