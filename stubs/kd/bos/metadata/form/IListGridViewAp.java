// Stand-in for the platform's interface IListGridViewAp.
package kd.bos.metadata.form;

/**
 * Marks the grid view of a list.
 */
public interface IListGridViewAp {
}
