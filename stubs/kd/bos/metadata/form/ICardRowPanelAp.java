// Stand-in for the platform's interface ICardRowPanelAp.
package kd.bos.metadata.form;

/**
 * Marks the row panel of a card list.
 */
public interface ICardRowPanelAp {
}
