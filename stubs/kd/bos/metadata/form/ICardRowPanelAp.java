// Stand-in for the platform's interface ICardRowPanelAp.
package kd.bos.metadata.form;

public interface ICardRowPanelAp {
}
