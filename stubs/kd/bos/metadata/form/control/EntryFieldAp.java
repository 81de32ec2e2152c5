// Stand-in for the platform's class EntryFieldAp.
package kd.bos.metadata.form.control;

/**
 * Design metadata of a field column of an entry grid.
 */
public class EntryFieldAp extends FieldAp {
}
