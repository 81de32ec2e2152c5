// Stand-in for the platform's class EntryGrid.
package kd.bos.form.control;

/**
 * The grid of an entry of the form's entity.
 */
public class EntryGrid extends AbstractGrid {
}
