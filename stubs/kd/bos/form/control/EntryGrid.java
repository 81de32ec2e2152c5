// Stand-in for the platform's class EntryGrid.
package kd.bos.form.control;

public class EntryGrid {
}
